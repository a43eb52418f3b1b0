/*
 * Picks localized texts for a runtime permission prompt from the device's preferred locale and the
 * permission group being asked for. getInstance builds a "language_COUNTRY" string, tests it with
 * substring checks in a fixed order, and returns one nested subclass, whose constructor fills the
 * rationale and denial messages for the given group. Each subclass sets its button and title
 * labels in field initializers, and these do not depend on the group. Callers hold the result as a
 * PermissionLang and read texts through its getters, which each subclass overrides so that its own
 * fields are returned.
 */
package com.lanrato.riversdk.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * Base type and factory for the language variants. Its own text fields are never written in this
 * file, so code that reads them through the base getters gets null. Each nested subclass instead
 * declares same-named private fields that hide these, and overrides every getter so that dynamic
 * dispatch returns the subclass values.
 */
public class PermissionLang {
    /**
     * Only reached for an instance that is not one of the nested subclasses. Every subclass
     * overrides this and the seven getters after it, so on a factory result the call runs the
     * override.
     */
    public String getTitleText() {
        return titleText;
    }

    public String getPermissionRequestText() {
        return permissionRequestText;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getExitGameText() {
        return exitGameText;
    }

    public String getSettingText() {
        return settingText;
    }

    public String getRationaleMsg() {
        return rationaleMsg;
    }

    /**
     * Like the other message getters, this returns null in the base class, and in a subclass it
     * returns whatever that subclass's constructor set for the group.
     */
    public String getDeniedMsg() {
        return deniedMsg;
    }

    public String getDeniedForeverMsg() {
        return deniedForeverMsg;
    }

    /**
     * These fields are only read by the base getters and are not assigned anywhere in this file.
     * The subclasses' private fields of the same names are separate fields, so assigning those in
     * a subclass leaves these null.
     */
    private String titleText;
    private String permissionRequestText;
    private String confirmText;
    private String exitGameText;
    private String settingText;
    private String rationaleMsg;
    private String deniedMsg;
    private String deniedForeverMsg;

    /**
     * Resolves the locale once per call and returns a new instance each time, with nothing cached.
     * The string comparisons use contains rather than equality, so a tag matches whenever these
     * letters appear anywhere in "language_COUNTRY". The permissionGroup argument goes unchecked
     * into a subclass constructor, whose String switch throws NullPointerException when it is
     * null.
     */
    public static PermissionLang getInstance(Context context,String permissionGroup){
        Locale locale;
        // LocaleList only exists from API 24 (N). Its first entry is the user's top preferred
        // locale, which can differ from Locale.getDefault() when the app has changed the default.
        // Older releases fall back to the JVM default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        // language_COUNTRY only, so a script or extension suffix matches nothing. For example:
        // "ko_KR", "zh_CN" or "zh_TW".
        String curLocale = locale.getLanguage() + "_" + locale.getCountry();
        // Writes the computed locale key, for example "-------------en_US", to standard output on
        // every call.
        System.out.println("-------------"+curLocale);
        // Korean is tested first. Because getLanguage is lowercase and getCountry is uppercase,
        // the lowercase "ko" can only match language text. A locale with no country gives "ko_",
        // which still matches here.
        if (curLocale.contains("ko")){
            return new krLang( permissionGroup);
        }else if(curLocale.contains("zh_TW") || curLocale.contains("zh_HK")){
            return new twLang( permissionGroup);
        }else if(curLocale.contains("vi")){
            return new vnLang( permissionGroup);
        }else if(curLocale.contains("th")){
            // For example, "th_TH" lands here.
            return new thLang( permissionGroup);
        }else if(curLocale.contains("zh")){
            return new cnLang( permissionGroup);
        }else{
            return new enLang( permissionGroup);

        }
    }
    /**
     * Thai variant, chosen for keys containing "th". Its field initializers run after the implicit
     * super() call and before the constructor body, so the five labels are set before the switch.
     * The three message fields start as null and only get a value if the switch matches.
     */
    static class thLang extends PermissionLang{
        private String titleText ="ขอสิทธิ์การเข้าถึง";
        private String permissionRequestText ="ขอสิทธิ์การเข้าถึง";
        private String confirmText ="ยืนยัน";
        private String exitGameText ="ออกจากเกม";
        private String settingText ="ตั้งค่า";
        private String rationaleMsg;
        private String deniedMsg;
        private String deniedForeverMsg;

        /**
         * Four groups are handled: CAMERA, MICROPHONE, STORAGE and WRITE_SETTINGS. Any other
         * string, including LOCATION or PHONE, matches no case, so all three messages stay null
         * for this language. A null argument throws NullPointerException when the switch runs.
         */
        public thLang(String permissionGroup) {
            switch (permissionGroup){
                case Manifest.permission_group.CAMERA:
                    rationaleMsg = "You may customize your avatar and submit feedbacks.";
                    deniedMsg = "You have refused to grant access to the camera. The service is not available.";
                    deniedForeverMsg = "You have refused to grant access to the camera. The service is not available. Please grant camera access in settings.";
                    break;
                case Manifest.permission_group.MICROPHONE:
                    rationaleMsg = "ขณะนี้ในเกมสามารถทิ้งข้อความเสียงและแปรเสียงเป็นตัวหนังสือได้ แต่ท่านต้องให้เกมเข้าถึงไมค์ของท่าน";
                    deniedMsg = "ขออภัย!ท่านปฏิเสธให้เกมใช้ไมค์ เราจึงไม่สามารถให้บริการท่านได้";
                    deniedForeverMsg = "ขออภัย!ท่านปฏิเสธให้เกมใช้ไมค์ เราจึงไม่สามารถให้บริการท่านได้ หากต้องการรับการบริการ โปรดตั้งค่าใหม่";
                    break;
                case Manifest.permission_group.STORAGE:
                    rationaleMsg = "เพื่อให้ท่านเล่นเกมได้โดยไม่มีปัญหาใดๆ เกมจึงต้องใช้หน่วยความจำในเครื่องของท่าน เพื่อเก็บบันทึกข้อมูลของเกม";
                    deniedMsg = "ขออภัย!ท่านปฏิเสธให้เกมใช้หน่วยความจำในเครื่อง เกมจึงไม่สามารถทำงานตามปกติได้";
                    deniedForeverMsg = "ขออภัย!ท่านปฏิเสธให้เกมใช้หน่วยความจำในเครือง เกมจึงไม่สามารถทำงานตามปกติได้ หากต้องการรับการบริการ โปรดตั้งค่าใหม่";
                    break;
                // WRITE_SETTINGS is a permission name rather than a group name, but it is just
                // another String constant in this switch. Callers can therefore pass it in the
                // same permissionGroup argument. The case labels must stay distinct, because
                // duplicate String constants would not compile.
                case Manifest.permission.WRITE_SETTINGS:
                    rationaleMsg = "The game provides voice message and voice text conversion function, the game needs to use the modify settings permission";
                    deniedMsg = "You have refused to grant access to modify settings permission. The service is not available.";
                    deniedForeverMsg = "You have refused to grant access to modify settings permission. The service is not available. Please grant modify settings permission in settings.";
                    break;
            }
        }
        /**
         * These overrides are needed because of the field hiding: without them, a call through a
         * PermissionLang reference would run the base getter and return the base field, which is
         * null.
         */
        public String getTitleText() {
            return titleText;
        }

        public String getPermissionRequestText() {
            return permissionRequestText;
        }

        public String getConfirmText() {
            return confirmText;
        }

        public String getExitGameText() {
            return exitGameText;
        }

        public String getSettingText() {
            return settingText;
        }

        /**
         * Null when the constructor's switch had no case for the group passed in, for example
         * LOCATION here.
         */
        public String getRationaleMsg() {
            return rationaleMsg;
        }

        public String getDeniedMsg() {
            return deniedMsg;
        }

        public String getDeniedForeverMsg() {
            return deniedForeverMsg;
        }

    }
    /**
     * Variant whose labels and messages are the same strings as enLang's. Unlike the Thai and
     * Vietnamese variants, it has cases for LOCATION and PHONE.
     */
    static class jpLang extends PermissionLang{
        private String titleText ="Attention";
        private String permissionRequestText ="ASK FOR PERMISSION";
        private String confirmText ="Yes";
        private String exitGameText ="Exit Game";
        private String settingText ="Setting";
        private String rationaleMsg;
        private String deniedMsg;
        private String deniedForeverMsg;

        /**
         * Six cases. LOCATION and PHONE assign empty strings, so for those groups the getters
         * return "" rather than null. A group outside all six cases leaves every message null.
         */
        public jpLang(String permissionGroup) {
            switch (permissionGroup){
                case Manifest.permission_group.CAMERA:
                    rationaleMsg = "You may customize your avatar and submit feedbacks.";
                    deniedMsg = "You have refused to grant access to the camera. The service is not available.";
                    deniedForeverMsg = "You have refused to grant access to the camera. The service is not available. Please grant camera access in settings.";
                    break;
                case Manifest.permission_group.LOCATION:
                    rationaleMsg = "";
                    deniedMsg = "";
                    deniedForeverMsg = "";
                    break;
                case Manifest.permission_group.MICROPHONE:
                    rationaleMsg = "Voice message and Voice-to-text function require access to the microphone";
                    deniedMsg = "You have refused to grant access to the microphone. The service is not available.";
                    deniedForeverMsg = "You have refused to grant access to the microphone. The service is not available. Please grant microphone access in settings.";
                    break;
                case Manifest.permission_group.PHONE:
                    rationaleMsg = "";
                    deniedMsg = "";
                    deniedForeverMsg = "";
                    break;
                case Manifest.permission_group.STORAGE:
                    rationaleMsg = "The app requires access to the device memory for storing progress and resources.";
                    deniedMsg = "The app cannot run properly without access to device memory.";
                    deniedForeverMsg = "The app cannot run properly without access to device memory. Please grant memory access in settings.";
                    break;
                case Manifest.permission.WRITE_SETTINGS:
                    rationaleMsg = "The game provides voice message and voice text conversion function, the game needs to use the modify settings permission";
                    deniedMsg = "You have refused to grant access to modify settings permission. The service is not available.";
                    deniedForeverMsg = "You have refused to grant access to modify settings permission. The service is not available. Please grant modify settings permission in settings.";
                    break;
            }
        }
        public String getTitleText() {
            return titleText;
        }

        public String getPermissionRequestText() {
            return permissionRequestText;
        }

        public String getConfirmText() {
            return confirmText;
        }

        public String getExitGameText() {
            return exitGameText;
        }

        public String getSettingText() {
            return settingText;
        }

        /**
         * Returns "" for LOCATION or PHONE, and null for a group that has no case in the
         * constructor.
         */
        public String getRationaleMsg() {
            return rationaleMsg;
        }

        public String getDeniedMsg() {
            return deniedMsg;
        }

        public String getDeniedForeverMsg() {
            return deniedForeverMsg;
        }

    }
    /**
     * Vietnamese variant, returned for keys containing "vi". Its labels come from field
     * initializers, and the per-group messages are set in the constructor below.
     */
    static class vnLang extends PermissionLang{
        private String titleText ="Xin quyền hạn";
        private String permissionRequestText ="Xin quyền hạn";
        private String confirmText ="Xác nhận";
        private String exitGameText ="Thoát game";
        private String settingText ="Cài đặt";
        private String rationaleMsg;
        private String deniedMsg;
        private String deniedForeverMsg;

        /**
         * Same four cases as the Thai variant. LOCATION and PHONE are not handled, so those groups
         * leave the messages null instead of "". The WRITE_SETTINGS texts here are the English
         * strings used by several other variants.
         */
        public vnLang(String permissionGroup) {
            switch (permissionGroup){
                case Manifest.permission_group.CAMERA:
                    rationaleMsg = "Để bạn có thể trải nghiệm game tốt hơn, trong game có thể tự đặt avatar và phản hồi vấn đề";
                    deniedMsg = "Rất tiếc vì bạn đã từ chối việc cấp quyền sử dụng camera nên chúng tôi không thể cung cấp cho bạn phục vụ này";
                    deniedForeverMsg = "Rất tiếc vì bạn đã từ chối việc cấp quyền sử dụng camera nên chúng tôi không thể cung cấp cho bạn phục vụ này. Nếu muốn sử dụng bạn cần đến cài đặt để thiết lập lại";
                    break;
                case Manifest.permission_group.MICROPHONE:
                    rationaleMsg = "Game có hỗ trợ chức năng để lại tin nhắn thoại và chuyển thoại sang văn bản, phục vụ này cần được cấp quyền sử dụng microphone của bạn";
                    deniedMsg = "Rất tiếc vì bạn đã từ chối việc cấp quyền sử dụng microphone nên chúng tối không thể cung cấp cho bạn phục vụ này";
                    deniedForeverMsg = "Rất tiếc vì bạn đã từ chối việc cấp quyền sử dụng microphone nên chúng tối không thể cung cấp cho bạn phục vụ này. Nếu muốn sử dụng bạn cần đến cài đặt để thiết lập lại";
                    break;
                case Manifest.permission_group.STORAGE:
                    rationaleMsg = "Để bạn có thể trải nghiệm game tốt hơn, game cần được quyền sử dụng bộ nhớ của bạn để lưu giữ lại thông tin tài nguyên và tiến độ của bạn";
                    deniedMsg = "Rất tiếc! Game cần được cấp quyền bộ nhớ, nếu không được cấp quyền, game không thể tiến hành bình thường";
                    deniedForeverMsg = "Rất tiếc! Để game có thể khởi động cần cấp quyền bộ nhớ, nếu không có game không thể tiến hành chạy, hãy đến cài đặt để thiết lập cấp quyền";
                    break;
                case Manifest.permission.WRITE_SETTINGS:
                    rationaleMsg = "The game provides voice message and voice text conversion function, the game needs to use the modify settings permission";
                    deniedMsg = "You have refused to grant access to modify settings permission. The service is not available.";
                    deniedForeverMsg = "You have refused to grant access to modify settings permission. The service is not available. Please grant modify settings permission in settings.";
                    break;
            }
        }
        /**
         * Overrides the base getter so that this class's hidden titleText is returned rather than
         * the base field.
         */
        public String getTitleText() {
            return titleText;
        }

        public String getPermissionRequestText() {
            return permissionRequestText;
        }

        public String getConfirmText() {
            return confirmText;
        }

        public String getExitGameText() {
            return exitGameText;
        }

        public String getSettingText() {
            return settingText;
        }

        public String getRationaleMsg() {
            return rationaleMsg;
        }

        public String getDeniedMsg() {
            return deniedMsg;
        }

        /**
         * Null unless the constructor's switch matched the permissionGroup string.
         */
        public String getDeniedForeverMsg() {
            return deniedForeverMsg;
        }

    }
    /**
     * Korean variant, returned for keys containing "ko". The factory tests for it before any other
     * language.
     */
    static class krLang extends PermissionLang{
        private String titleText ="알림";
        private String permissionRequestText ="권한 부여가 필요합니다";
        private String confirmText ="확인";
        private String exitGameText ="게임 종료";
        private String settingText ="설정";
        private String rationaleMsg;
        private String deniedMsg;
        private String deniedForeverMsg;

        /**
         * Six cases, like jpLang: LOCATION and PHONE give empty strings, and other unmatched
         * strings leave null. For example, new krLang(Manifest.permission_group.PHONE) returns ""
         * from all three message getters.
         */
        public krLang(String permissionGroup) {
            switch (permissionGroup){
                case Manifest.permission_group.CAMERA:
                    rationaleMsg = "더 좋은 게임  체험을 얻기 위하여 인게임에서 프로필 변경 및 문제 제출할 수 있습니다";
                    deniedMsg = "죄송합니다!촬영 접근 권한을 거절하신 것으로 해당 서비스를 제공해 드릴 수 없습니다";
                    deniedForeverMsg = "죄송합니다!촬영 접근 권한 부여를 거절하신 것으로 해당 서비스를 제공해 드릴 수 없습니다.설정에서 권한을 오픈할 수 있습니다";
                    break;
                case Manifest.permission_group.LOCATION:
                    rationaleMsg = "";
                    deniedMsg = "";
                    deniedForeverMsg = "";
                    break;
                case Manifest.permission_group.MICROPHONE:
                    rationaleMsg = "게임에서 음성 메모와 음성 채팅 전환 기능을 제공합니다.해당 서비스를 이용하시려면 마이크 접근 권한을 허용하셔야 합니다";
                    deniedMsg = "죄송합니다!마이크 접근 권한 부여를 거절하신 것으로 음성 채팅 서비스를 제공해 드릴 수 없습니다";
                    deniedForeverMsg = "죄송합니다!마이크 접근 권한 부여를 거절하신 것으로 음성 채팅 서비스를 제공해 드릴 수 없습니다.설정에서 권한을 오픈할 수 있습니다";
                    break;
                case Manifest.permission_group.PHONE:
                    rationaleMsg = "";
                    deniedMsg = "";
                    deniedForeverMsg = "";
                    break;
                case Manifest.permission_group.STORAGE:
                    rationaleMsg = "더 좋은 게임 서비스를 제공해 드리기 위하여 게임 진도와 자원을 저장할 때 장치 저장 권이 부여가 필요합니다";
                    deniedMsg = "죄송합니다.게임 실행하려면 장치 저장 권한이 있어야 합니다.장치 저장 권한 부여가 안 될 경우,게임이 정상적으로 실행 못 할 수 있습니다";
                    deniedForeverMsg = "죄송합니다!게임 실행하려면 장치 저장 권한이 있어야 합니다.권한 미개방 시 정상적으로 게임 실행을 못  할 수 있습니다.설정에서 권한을 오픈할 수 있습니다";
                    break;
                case Manifest.permission.WRITE_SETTINGS:
                    rationaleMsg = "The game provides voice message and voice text conversion function, the game needs to use the modify settings permission";
                    deniedMsg = "You have refused to grant access to modify settings permission. The service is not available.";
                    deniedForeverMsg = "You have refused to grant access to modify settings permission. The service is not available. Please grant modify settings permission in settings.";
                    break;
            }
        }
        /**
         * The title and permission-request labels are different strings in this variant, while
         * several other variants use one text for both.
         */
        public String getTitleText() {
            return titleText;
        }

        public String getPermissionRequestText() {
            return permissionRequestText;
        }

        public String getConfirmText() {
            return confirmText;
        }

        public String getExitGameText() {
            return exitGameText;
        }

        public String getSettingText() {
            return settingText;
        }

        /**
         * Empty for LOCATION and PHONE, and null for groups that have no case.
         */
        public String getRationaleMsg() {
            return rationaleMsg;
        }

        public String getDeniedMsg() {
            return deniedMsg;
        }

        public String getDeniedForeverMsg() {
            return deniedForeverMsg;
        }

    }
    /**
     * English variant and the factory's final fallback. Any locale key that matches none of the
     * earlier substrings gets these texts.
     */
    static class enLang extends PermissionLang{
        private String titleText ="Attention";
        private String permissionRequestText ="ASK FOR PERMISSION";
        private String confirmText ="Yes";
        private String exitGameText ="Exit Game";
        private String settingText ="Setting";
        private String rationaleMsg;
        private String deniedMsg;
        private String deniedForeverMsg;

        /**
         * Same six cases as jpLang and krLang. Because this is the fallback, an unknown group on
         * an unknown locale, for example "en_US" with a group string not listed here, returns null
         * messages alongside non-null labels.
         */
        public enLang(String permissionGroup) {
            switch (permissionGroup){
                case Manifest.permission_group.CAMERA:
                    rationaleMsg = "You may customize your avatar and submit feedbacks.";
                    deniedMsg = "You have refused to grant access to the camera. The service is not available.";
                    deniedForeverMsg = "You have refused to grant access to the camera. The service is not available. Please grant camera access in settings.";
                    break;
                case Manifest.permission_group.LOCATION:
                    rationaleMsg = "";
                    deniedMsg = "";
                    deniedForeverMsg = "";
                    break;
                case Manifest.permission_group.MICROPHONE:
                    rationaleMsg = "Voice message and Voice-to-text function require access to the microphone";
                    deniedMsg = "You have refused to grant access to the microphone. The service is not available.";
                    deniedForeverMsg = "You have refused to grant access to the microphone. The service is not available. Please grant microphone access in settings.";
                    break;
                case Manifest.permission_group.PHONE:
                    rationaleMsg = "";
                    deniedMsg = "";
                    deniedForeverMsg = "";
                    break;
                case Manifest.permission_group.STORAGE:
                    rationaleMsg = "The app requires access to the device memory for storing progress and resources.";
                    deniedMsg = "The app cannot run properly without access to device memory.";
                    deniedForeverMsg = "The app cannot run properly without access to device memory. Please grant memory access in settings.";
                    break;
                case Manifest.permission.WRITE_SETTINGS:
                    rationaleMsg = "The game provides voice message and voice text conversion function, the game needs to use the modify settings permission";
                    deniedMsg = "You have refused to grant access to modify settings permission. The service is not available.";
                    deniedForeverMsg = "You have refused to grant access to modify settings permission. The service is not available. Please grant modify settings permission in settings.";
                    break;
            }
        }
        /**
         * Labels come from field initializers and are non-null no matter which permissionGroup was
         * passed.
         */
        public String getTitleText() {
            return titleText;
        }

        public String getPermissionRequestText() {
            return permissionRequestText;
        }

        public String getConfirmText() {
            return confirmText;
        }

        public String getExitGameText() {
            return exitGameText;
        }

        public String getSettingText() {
            return settingText;
        }

        /**
         * Callers should be ready for "" (LOCATION or PHONE) and for null (a group outside the six
         * cases).
         */
        public String getRationaleMsg() {
            return rationaleMsg;
        }

        public String getDeniedMsg() {
            return deniedMsg;
        }

        public String getDeniedForeverMsg() {
            return deniedForeverMsg;
        }

    }
    /**
     * Simplified Chinese texts, chosen for any locale containing "zh" other than the zh_TW or
     * zh_HK forms.
     */
    static class cnLang extends PermissionLang{
        /**
         * Like the other variants, this private field hides the base field of the same name and is
         * read only through this class's overrides.
         */
        private String titleText ="权限申请";
        private String permissionRequestText ="申请权限";
        private String confirmText ="确定";
        private String exitGameText ="退出游戏";
        private String settingText ="设置";
        private String rationaleMsg;
        private String deniedMsg;
        private String deniedForeverMsg;

        /**
         * Six cases, with empty strings for LOCATION and PHONE. Unlike the Korean, Vietnamese and
         * Thai variants, the WRITE_SETTINGS texts in this class are in the same language as its
         * labels.
         */
        public cnLang(String permissionGroup) {
            switch (permissionGroup){
                case Manifest.permission_group.CAMERA:
                    rationaleMsg = "为了您能够获得能好的游戏体验,游戏内可以自定义个性头像及问题反馈";
                    deniedMsg = "非常抱歉!由于您拒绝授予游戏提供拍摄权限,我们无法给您提供这项服务";
                    deniedForeverMsg = "非常抱歉!由于您拒绝授予游戏提供拍摄权限,我们无法给您提供这项服务.如需使用该服务请前往设置";
                    break;
                case Manifest.permission_group.LOCATION:
                    rationaleMsg = "";
                    deniedMsg = "";
                    deniedForeverMsg = "";
                    break;
                case Manifest.permission_group.MICROPHONE:
                    rationaleMsg = "游戏内提供语音留言及语音文字转换功能,该服务需要使用您的麦克风权限";
                    deniedMsg = "非常抱歉!由于您拒绝授予游戏提供麦克风权限,我们无法给您提供语音服务";
                    deniedForeverMsg = "非常抱歉!由于您拒绝授予游戏提供麦克风权限,我们无法给您提供语音服务.如需使用该服务请前往系统设置";
                    break;
                case Manifest.permission_group.PHONE:
                    rationaleMsg = "";
                    deniedMsg = "";
                    deniedForeverMsg = "";
                    break;
                case Manifest.permission_group.STORAGE:
                    rationaleMsg = "为了您能够获得能好的游戏体验,游戏需要使用存储设备权限用于保存您的游戏进度与资源";
                    deniedMsg = "非常抱歉!游戏运行需要使用存储设备权限,如果没有存储设备的使用授权,游戏无法保证正常运行";
                    deniedForeverMsg = "非常抱歉!游戏运行需要使用存储设备权限,缺失游戏可能无法正常运行,请前往系统设置授权";
                    break;
                case Manifest.permission.WRITE_SETTINGS:
                    rationaleMsg = "游戏内提供语音留言及语音文字转换功能,游戏需要使用修改设置权限";
                    deniedMsg = "非常抱歉!游戏运行需要使用修改设置权限,如果没有修改设置权限的使用授权,语音无法保证正常运行";
                    deniedForeverMsg = "非常抱歉!游戏运行需要使用修改设置权限,缺失游戏可能无法正常运行,请前往系统设置授权";
                    break;
            }
        }
        /**
         * Override that returns this class's hidden field. Removing it would make titleText read
         * as null through a PermissionLang reference.
         */
        public String getTitleText() {
            return titleText;
        }

        public String getPermissionRequestText() {
            return permissionRequestText;
        }

        public String getConfirmText() {
            return confirmText;
        }

        public String getExitGameText() {
            return exitGameText;
        }

        public String getSettingText() {
            return settingText;
        }

        /**
         * Null for any group string that is not one of the six case labels in the constructor.
         */
        public String getRationaleMsg() {
            return rationaleMsg;
        }

        public String getDeniedMsg() {
            return deniedMsg;
        }

        public String getDeniedForeverMsg() {
            return deniedForeverMsg;
        }

    }
    /**
     * Traditional Chinese variant, returned for keys containing "zh_TW" or "zh_HK". The factory
     * tests this before the plain "zh" check that leads to cnLang.
     */
    static class twLang extends PermissionLang{
        private String titleText ="權限申請";
        private String permissionRequestText ="申請權限";
        private String confirmText ="確定";
        private String exitGameText ="退出遊戲";
        private String settingText ="設置";
        private String rationaleMsg;
        private String deniedMsg;
        private String deniedForeverMsg;

        /**
         * Mirrors cnLang's six cases group by group in Traditional characters. LOCATION and PHONE
         * give empty strings, and other unmatched strings leave the three messages null.
         */
        public twLang(String permissionGroup) {
            switch (permissionGroup){
                case Manifest.permission_group.CAMERA:
                    rationaleMsg = "為了您能夠獲得能好的遊戲體驗,遊戲內可以自定義個性頭像及問題反饋";
                    deniedMsg = "非常抱歉!由於您拒絕授予遊戲提供拍攝權限,我們無法給您提供這項服務";
                    deniedForeverMsg = "非常抱歉!由於您拒絕授予遊戲提供拍攝權限,我們無法給您提供這項服務.如需使用該服務請前往設置";
                    break;
                case Manifest.permission_group.LOCATION:
                    rationaleMsg = "";
                    deniedMsg = "";
                    deniedForeverMsg = "";
                    break;
                case Manifest.permission_group.MICROPHONE:
                    rationaleMsg = "遊戲內提供語音留言及語音文字轉換功能,該服務需要使用您的麥克風權限";
                    deniedMsg = "非常抱歉!由於您拒絕授予遊戲提供麥克風權限,我們無法給您提供語音服務";
                    deniedForeverMsg = "非常抱歉!由於您拒絕授予遊戲提供麥克風權限,我們無法給您提供語音服務.如需使用該服務請前往系統設置";
                    break;
                case Manifest.permission_group.PHONE:
                    rationaleMsg = "";
                    deniedMsg = "";
                    deniedForeverMsg = "";
                    break;
                case Manifest.permission_group.STORAGE:
                    rationaleMsg = "為了您能夠獲得能好的遊戲體驗,遊戲需要使用儲存設備權限用於保存您的遊戲進度與資源";
                    deniedMsg = "非常抱歉!遊戲運行需要使用儲存設備權限,如果沒有儲存設備的使用授權,遊戲無法保證正常運行";
                    deniedForeverMsg = "非常抱歉!遊戲運行需要使用儲存設備權限,缺失遊戲可能無法正常運行,請前往系統設置授權";
                    break;
                case Manifest.permission.WRITE_SETTINGS:
                    rationaleMsg = "遊戲內提供語音留言及語音文字轉換功能,遊戲需要使用修改設置權限";
                    deniedMsg = "非常抱歉!遊戲運行需要使用修改設置權限,如果沒有修改設置權限的使用授權,語音無法保證正常運行";
                    deniedForeverMsg = "非常抱歉!遊戲運行需要使用修改設置權限,缺失遊戲可能無法正常運行,請前往系統設置授權";
                    break;
            }
        }
        /**
         * Overrides the base getter for the same field-hiding reason as in the other variants.
         */
        public String getTitleText() {
            return titleText;
        }

        public String getPermissionRequestText() {
            return permissionRequestText;
        }

        public String getConfirmText() {
            return confirmText;
        }

        public String getExitGameText() {
            return exitGameText;
        }

        public String getSettingText() {
            return settingText;
        }

        /**
         * Returns "" for LOCATION or PHONE, and null when the switch matched no case.
         */
        public String getRationaleMsg() {
            return rationaleMsg;
        }

        public String getDeniedMsg() {
            return deniedMsg;
        }

        /**
         * Same rule as the other two message getters: this is set only by a matching case in the
         * constructor, and is otherwise null.
         */
        public String getDeniedForeverMsg() {
            return deniedForeverMsg;
        }

    }
}
