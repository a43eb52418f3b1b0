/*
 * Helpers that apply a language choice to Android resources and to the shared user profile, and
 * that report the SDK's configuration values to a parameters endpoint. configSDKLocale maps a
 * numeric code to a Locale and pushes it into the context's resources. configAppLanguage turns a
 * locale name into the short language tag stored in UserInformation. uploadADParams reads the
 * declared fields of SDKConfig by reflection, renames each through string resources, adds fixed
 * app details, posts the bundle and shows the outcome as a toast.
 */
package com.lanrato.riversdk.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.PackageUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.config.SDKConfig;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.net.DoRequestUtil;

import java.lang.reflect.Field;
import java.util.Locale;

import org.json.JSONObject;

public class SDKUtil {
    public static final String TAG = "SDKUtil";

    public static Configuration configSDKLocale(Context context, int sdkLocale) {
        LogHelper.i(TAG, "configSDKLocale sdkLocale:" + sdkLocale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Codes are not in locale order, e.g. 8 is Japan while 4 is Vietnamese; an unknown code
        // such as 0 matches no case and leaves the current locale unchanged, yet the configuration
        // is still applied below.
        switch (sdkLocale) {
            case 1:
                config.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 2:
                config.locale = Locale.US;
                break;
            case 3:
                config.locale = Locale.TRADITIONAL_CHINESE;
                break;
            case 8:
                config.locale = Locale.JAPAN;
                break;
            case 4:
                config.locale = new Locale("vi", "VN");
                break;
            case 5:
                config.locale = new Locale("th", "TH");
                break;
            case 6:
                config.locale = Locale.KOREA;
                break;
            case 7:
                config.locale = new Locale("tr", "TR");
                break;
            case 9:
                config.locale = Locale.FRANCE;
                break;
            case 10:
                config.locale = Locale.GERMANY;
                break;
            case 11:
                config.locale = new Locale("pt", "PT");
                break;
            case 12:
                config.locale = new Locale("es", "ES");
                break;
            case 13:
                config.locale = new Locale("ru", "RU");
                break;
            default:
        }
        // Applies the configuration with the current display metrics; the returned config is the
        // same object, now carrying the new locale.
        resources.updateConfiguration(config, dm);
        return config;
    }

    /**
     * 根据locale设置应用语言
     * @param language 当前系统语言的简称，如：zh，en等
     * @param locale 当前mLocale的名字，如：zh_CN，en_US，zh_TW等
     */
    public static void configAppLanguage(String language, String locale) {
        LogHelper.i(TAG, "configAppLanguage language:" + language + " locale:" + locale);
        // When the locale is rejected as empty, the stored app language is not touched at all.
        if(StringVerifyUtil.isNotEmpty(locale)) {

            //做简体和繁体的分别处理
            if(locale.contains("zh") && locale.contains("TW")){//台湾
                UserInformation.getInstance().setAppLanguage("tw");
            }else if (locale.contains("zh") && locale.contains("HK")) {//香港
                UserInformation.getInstance().setAppLanguage("tw");
            } else if (locale.contains("zh") && locale.contains("MO")) {//澳门
                UserInformation.getInstance().setAppLanguage("tw");
            } else if (locale.contains("en")) {
                //en_GB,en_US,en_CA统一都用en
                UserInformation.getInstance().setAppLanguage("en");
            } else if (locale.contains("th")) {
                UserInformation.getInstance().setAppLanguage("th");
            } else if (locale.contains("vi")) {
                UserInformation.getInstance().setAppLanguage("vi");
            } else if (locale.contains("zh") && locale.contains("CN")) {
                UserInformation.getInstance().setAppLanguage("zh");
            } else if (locale.contains("ja") && locale.contains("JP")) {
                UserInformation.getInstance().setAppLanguage("jp");
            } else {
                //其他语言环境（zh_SG,lo,ko,in不做特殊处理）默认就是当前系统的语言
                UserInformation.getInstance().setAppLanguage(language);
            }
        }
    }

    /**
     * 上传所有广告参数
     */
    public static void uploadADParams(final Activity activity, String platformID){
        Field[] fileds = SDKConfig.class.getDeclaredFields();
        int length = fileds.length;
        Bundle tempBundle = new Bundle();
        for(int i = 0; i < length; i++){
            try {
                Field field = fileds[i];
                String fileName = field.getName();
                // The argument to field.get is ignored for static fields. String concatenation
                // turns a null value into the text null, so the check below replaces it with an
                // empty string.
                String value = "" + field.get(fileName);
                if(field.get(field) == null){
                    value = "";
                }
                String name = "PARAMS_" + fileName;
                // The bundle key is the text of a string resource named PARAMS_ plus the field
                // name; if that lookup or getString throws, the catch skips the field.
                fileName = activity.getString(ResourceUtils.getStringId(activity, name));
                tempBundle.putString(fileName, value);
            }catch (Exception e){
                e.printStackTrace();
                continue;
            }
        }
        String AppType = "2";
        String packageName = activity.getPackageName();
        //强制将以下参数按要求上传
        tempBundle.putString("platformId", platformID);
        tempBundle.putString("appType", AppType);
        tempBundle.putString("curPlatformId", platformID);
        tempBundle.putString("appPackageName", packageName);
        String productID = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        tempBundle.putString("gameId", productID);
        tempBundle.putString("APP_PACKAGE_NAME", packageName);
        String appName = PackageUtil.getApplicationName(activity);
        tempBundle.putString("APP_NAME", appName);
        // The key hash and launcher activity also take their bundle keys from string resources
        // rather than literals.
        String temp = activity.getString(ResourceUtils.getStringId(activity, "PARAMS_FACEBOOK_KEYHASH"));
        tempBundle.putString(temp, PackageUtil.getKeyHash(activity));
        temp = activity.getString(ResourceUtils.getStringId(activity, "PARAMS_LAUNCHER_ACTIVITY"));
        tempBundle.putString(temp, PackageUtil.getLauncherActivity(activity));
        RequestEntity httpRequestEntity = new RequestEntity(tempBundle);
        String url = "http://params.example/index.php?c=gameParams-checkParams&a=receiveParams";
        // Both outcomes are only shown as a toast; an error is also logged with its message.
        DoRequestUtil.getInstance().doPostRequest(activity, url, httpRequestEntity, new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject answer) {
                ToastUtil.toastByData(activity, "上报成功！");
            }

            @Override
            public void callbackError(String msg) {
                ToastUtil.toastByData(activity, msg);
                LogHelper.e(TAG, "uploadADParams callbackError msg=" + msg);
            }
        });
    }
}
