/*
 * Abstract base for the SDK's public API. It forwards Activity lifecycle events to the ad plugin,
 * router, config and user singletons, and turns convenience overloads into calls on abstract or
 * overridable methods. It also gives subclasses helpers for init results, error callbacks, log
 * setup and choosing a locale. Lifecycle order matters: onCreate sets up the router and handles
 * any inbound intent, onResume reloads config and user data, and onDestroy tears all of it down.
 * The chosen language is shared through UserInformation's app locale, which sqSDKSetLocalLanguage
 * writes and initSDKLocale reads. Results go back through SDKCallback.onResult as a code plus a
 * string map; here 1 means success and 0 or a supplied code means failure.
 */
package com.lanrato.riversdk.core.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.JsonUtil;
import com.lanrato.riversdk.common.utils.PackageUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.ad.ADPlugin;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.controler.IntentRequest;
import com.lanrato.riversdk.core.login.dao.LoginDao;
import com.lanrato.riversdk.core.login.manager.LoginManager;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.PurchasePlatformInfo;
import com.lanrato.riversdk.core.purchase.presenter.PurchasePresenterImpl;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.core.social.RiverSocialHandler;
import com.lanrato.riversdk.core.social.actions.SocialAction;
import com.lanrato.riversdk.core.social.model.SocialPlatformInfo;
import com.lanrato.riversdk.core.util.SDKUtil;
import com.lanrato.riversdk.router.RiverRouter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class RiverSDKBaseApiImpl implements RiverSDKBaseApi {
    /**
     * Log tag used by every LogHelper call in this class, separate from the global LOG_TAG that
     * configSDKValue sets.
     */
    public static final String TAG = "RiverSDKBaseApiImpl";

    /**
     * 设置应用当前语言
     *
     * @param activity
     * @param iso      语言编号
     */
    @Override
    public void sqSDKSetLocalLanguage(Activity activity, int iso) {
        // The iso code is saved before the locale is applied, so a later initSDKLocale sees a
        // nonzero value and gives it top priority. Passing 0 looks the same as "never set" to
        // initSDKLocale.
        LogHelper.i(TAG, "sqSDKSetLocalLanguage iso = " + iso);
        //保存SDK内存Map
        UserInformation.getInstance().setAppLocale(iso);
        // configSDKLocale turns the numeric code into a Configuration. Its locale gives both the
        // bare language and the full Locale.toString form, such as "zh_CN", to configAppLanguage.
        Configuration newConfig = SDKUtil.configSDKLocale(activity, iso);
        //设置应用语言
        SDKUtil.configAppLanguage(newConfig.locale.getLanguage(), newConfig.locale.toString());
    }

    /**
     * sdk初始化
     *
     * @param activity
     */
    @Override
    public void sqSDKInit(Activity activity) {
        // Delegates with a null callback, so subclass sqSDKInit implementations must accept null;
        // handleInit and errorCallback already skip a null callback.
        sqSDKInit(activity, null);
    }

    /**
     * sdk初始化
     *
     * @param activity
     * @param callback
     */
    @Override
    public abstract void sqSDKInit(Activity activity, SDKCallback callback);

    /**
     * 自动登录
     *
     * @param activity
     */
    @Override
    public abstract void sqSDKAutoLogin(Activity activity, SDKCallback callback);

    /**
     * 游客登录
     *
     * @param activity
     */
    @Override
    public abstract void sqSDKGuestLogin(Activity activity, SDKCallback callback);

    /**
     * google登录
     *
     * @param activity
     */
    @Override
    public void sqSDKGoogleLogin(Activity activity, SDKCallback callback) {

    }

    /**
     * facebook账号登录
     *
     * @param activity
     */
    @Override
    public abstract void sqSDKFacebookLogin(Activity activity, SDKCallback callback);

    /**
     * 弹出sdk登录界面
     */
    @Override
    public void sqSDKPresentLoginView(Activity activity, SDKCallback callback) {

    }

    /**
     * 退出平台登录
     *
     * @param context
     */
    @Override
    public abstract void sqSDKLogout(Context context, SDKCallback callback);

    /**
     * 绑定第三方帐号
     */
    @Override
    public void sqSDKBindPlatform(Activity activity, UserType userType, SDKCallback callback) {

    }

    /**
     * 弹出在线聊天界面
     *
     * @param activity
     */
    @Override
    public abstract void sqSDKPresentOnlineChatView(Activity activity);

    /**
     * twitter登录
     */
    @Override
    public void sqSDKTwitterLogin(Activity activity, SDKCallback callback) {

    }

    /**
     * 解绑第三方帐号
     */
    @Override
    public void sqSDKUnbindPlatform(Activity activity, UserType userType, SDKCallback callback) {

    }

    /**
     * 设置玩家切换帐号监听
     */
    @Override
    public void sqSDKSetSwitchAccountCallback(SDKCallback callback) {

    }


    /**
     * 上报serverCode，roleId, roleName等gameInfo
     *
     * @param serverCode
     */
    @Override
    public abstract void sqSDKReportServerCode(Activity activity, String serverCode, String roleId, String roleName);

    /**
     * 上报serverCode，roleId和roleName为空
     *
     * @param activity
     * @param serverCode
     */
    @Override
    public void sqSDKReportServerCode(Activity activity, String serverCode) {
        // Role fields are sent as empty strings rather than null, so the four-argument
        // implementation always gets non-null values for them.
        sqSDKReportServerCode(activity, serverCode, "", "");
    }

    /**
     * 弹出FAQ界面
     *
     * @param activity
     */
    @Override
    public void sqSDKPresentFAQView(Activity activity, ShowViewCallback callback) {

    }

    /**
     * 弹出用户中心
     */
    @Override
    public abstract void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback callback);

    /**
     * google应用内购买
     *
     * @param activity
     * @param roleId    角色Id
     * @param roleName  角色名
     * @param roleLevel 角色等级
     * @param serverId  角色的区服ID
     * @param productId 商品Id
     * @param cpOrderId cp方订单号
     */
    @Override
    public void sqSDKInAppPurchase(Activity activity, String roleId, String roleName, String roleLevel,
                                   String serverId, String productId, String cpOrderId, String remark, SDKCallback callback) {
    }

    /**
     * google应用内购买
     *
     * @param activity
     * @param roleId       角色Id
     * @param roleName     角色名
     * @param roleLevel    角色等级
     * @param serverId     角色的区服ID
     * @param productId    商品Id
     * @param cpOrderId    cp方订单号
     * @param remark
     * @param purchaseType 1:内购；2:订阅购买
     * @param callback
     */
    @Override
    public void sqSDKInAppPurchase(Activity activity, String roleId, String roleName, String roleLevel,
                                   String serverId, String productId, String cpOrderId, String remark, int purchaseType, SDKCallback callback) {

        // Only 1 (in-app) and 2 (subscription) are routed, both to nine-argument forms. Any other
        // value, for example 3, is only logged, and the callback is never called, so the caller
        // gets no result.
        if (purchaseType == 1) {
            sqSDKInAppPurchase(activity, roleId, roleName, roleLevel, serverId, productId, cpOrderId, remark, callback);
        } else if (purchaseType == 2) {
            sqSDKSubscriptionPurchase(activity, roleId, roleName, roleLevel, serverId, productId, cpOrderId, remark, callback);
        } else {
            LogHelper.e(TAG, "sqSDKInAppPurchase purchaseType[" + purchaseType + "] error!");
        }
    }

    /**
     * google应用内购买，带cp方商品Id
     *
     * @param activity
     * @param roleId       角色Id
     * @param roleName     角色名
     * @param roleLevel    角色等级
     * @param serverId     角色的区服ID
     * @param productId    商品Id
     * @param cpOrderId    cp方订单号
     * @param cpProductId  cp方商品Id
     * @param remark
     * @param purchaseType 购买类型
     * @param callback
     */
    @Override
    public void sqSDKInAppPurchase(Activity activity, String roleId, String roleName, String roleLevel,
                                   String serverId, String productId, String cpOrderId, String cpProductId, String remark, int purchaseType, SDKCallback callback) {

    }

    /**
     * 订阅购买
     *
     * @param activity
     * @param roleId
     * @param roleName
     * @param roleLevel
     * @param serverId
     * @param productId
     * @param cpOrderId
     */
    public void sqSDKSubscriptionPurchase(Activity activity, String roleId, String roleName, String roleLevel,
                                          String serverId, String productId, String cpOrderId, String remark, SDKCallback callback) {

    }


    /**
     * 上报事件到google
     *
     * @param context
     * @param eventCategory 事件标签
     * @param eventAction   事件值
     */
    @Override
    public void sqSDKReportGoogleEvent(Context context, String eventCategory, String eventAction) {

    }

    /**
     * 上报事件到FaceBook
     *
     * @param context
     * @param eventName    事件
     * @param valueToSum   数值
     * @param currencyUnit 货币名，如USD、RMB,HKD
     */
    @Override
    public void sqSDKReportFacebookEvent(Context context, String eventName, double valueToSum, String currencyUnit) {

    }

    /**
     * 弹出公告界面
     *
     * @param context
     */
    @Override
    public void sqSDKPresentNoticeView(Context context, ShowViewCallback callback) {

    }

    /**
     * 分享内容至FaceBook
     *
     * @param id
     * @param serverId
     * @param roleId
     * @param roleName
     * @param facebookShareLink
     */
    @Override
    public void sqSDKFacebookShare(Activity activity, String id, String serverId, String roleId, String roleName, String facebookShareLink, final SDKCallback callback) {

    }

    /**
     * activity生命周期
     *
     * @param activity
     */
    @Override
    public void onCreate(Activity activity) {
        // Order in onCreate: the router is initialised with the Application first, then the
        // launching intent is handled, and the ad plugin is created last.
        LogHelper.i(TAG, "the app keyhash: " + PackageUtil.getKeyHash(activity));
        // 初始化
        RiverRouter.getInstance().init(activity.getApplication());

        // 如果Activity是被意图启动
        IntentRequest.handleInboundIntent(activity, activity.getIntent());

        ADPlugin.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        LogHelper.i(TAG, "onStart");
        // Each lifecycle hook that does work forwards the same Activity to ADPlugin, so the plugin
        // sees the full start/resume/pause/stop/destroy sequence.
        ADPlugin.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        LogHelper.i(TAG, "onResume");
        ADPlugin.getInstance().onResume(activity);

        // 重新加载配置数据
        SDKInformation.getInstance().reInitData(activity, "com.lanrato.riversdk.core.config.SDKConfig");
        // Runs on every resume, so config and user data are rebuilt even after onDestroy has
        // cleared them. The config class is named by a fully qualified string, so renaming that
        // class requires updating this literal.
        UserInformation.getInstance().init(activity);
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        LogHelper.i(TAG, "onPause");
        ADPlugin.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        LogHelper.i(TAG, "onStop");
        ADPlugin.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        LogHelper.i(TAG, "onDestroy");
        // Teardown mirrors onCreate and onResume: the router is destroyed, then the ad plugin,
        // then the config and user data are cleared. The clearing steps use the application
        // context rather than the Activity.
        RiverRouter.getInstance().destroy();
        ADPlugin.getInstance().onDestroy(activity);

        // 清理所有Data
        SDKInformation.getInstance().clearData();
        UserInformation.getInstance().clearInfo(activity.getApplicationContext());

        //清理Login实时数据
        LoginDao loginDao = new LoginDao();
        // A new LoginDao is built for each call; only the realtime login data is cleared here.
        loginDao.clearRealtimeLoginData(activity.getApplicationContext());

        // Releases the social handler, whose onActivityResult is used below; results that arrive
        // after this depend on how the handler treats a disposed state.
        RiverSocialHandler.getInstance().dispose(activity.getApplicationContext());
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded unfiltered; deciding which request codes matter is
        // left to RiverSocialHandler.
        RiverSocialHandler.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void sqSDKShareLink(Activity activity, String contentTitle, String contentDescription, String contentUrl, SocialType socialType, SDKCallback callback) {

    }

    @Override
    public void sqSDKPresentFacebookSocialCenter(Activity activity, String serverId, String roleId, String roleName) {

    }

    @Override
    public void sqSDKKakaoShare(Activity activity, String id, String serverId, String roleId, String roleName, String kakaoShareLink, SDKCallback callback) {

    }

    @Override
    public void sqSDKOpenWebFloatView(Activity activity, String eventName, String roleId, String roleName) {

    }

    @Override
    public void sqSDKFBInGameFriendInfo(Activity activity, SDKCallback callback) {

    }

    @Override
    public void sqSDKInviteFBFriends(Activity activity, String appLinkUrl, String previewImageUrl, SDKCallback callback) {

    }

    @Override
    public void sqSDKGetDeepLinkData(Activity activity, Intent intent, SDKCallback callback) {

    }

    @Override
    public void sqSDKPresentNaverSDKMainView(Activity activity) {
        LogHelper.i(TAG, "sqSDKPresentNaverSDKMainView");
        // The three Naver settings come from string resources found by name at runtime, not from
        // the config map used elsewhere.
        String cafeId = activity.getString(ResourceUtils.getStringId(activity.getApplicationContext(), "riversdk_naver_cafeId"));
        String clientId = activity.getString(ResourceUtils.getStringId(activity.getApplicationContext(), "riversdk_naver_clientId"));
        String clientSecret = activity.getString(ResourceUtils.getStringId(activity.getApplicationContext(), "riversdk_naver_clientSecret"));
        // Only cafeId and clientId are logged; the client secret is not written to the log.
        LogHelper.i(TAG, "sqSDKPresentNaverSDKMainView cafeId=" + cafeId);
        LogHelper.i(TAG, "sqSDKPresentNaverSDKMainView clientId=" + clientId);

        // All three values must be non-empty; if any one is missing, only an error is logged and
        // no view opens.
        if (StringVerifyUtil.isNotEmpty(clientId) && StringVerifyUtil.isNotEmpty(cafeId) && StringVerifyUtil.isNotEmpty(clientSecret)) {
            // Naver credentials are set through a static call before SocialAction picks the NAVER
            // platform and shows its social center.
            SocialPlatformInfo.setNaver(cafeId, clientId, clientSecret);
            new SocialAction().setPlatform(SocialPlatformInfo.Platform.NAVER).showSocialCenter(activity);
        } else {
            LogHelper.e(TAG, "sqSDKPresentNaverSDKMainView the params is empty!");
        }

    }

    @Override
    public void sqSDKHuaweiLogin(Activity activity, SDKCallback callback) {

    }

    //检测是否已登录
    @Override
    public boolean sqSDKhasLogin() {
        return LoginManager.hasLogin();
    }

    /**
     * 提供google 内购信息查询接口
     */
    @Override
    public void sqSDKRequestGoogleSkuDetail(Activity activity, List<String> inputIds,
                                            final SDKCallback callback) {
        // A null list is logged as size "0", the same as an empty list.
        LogHelper.i(TAG, "sqSDKRequestGoogleSkuDetail the skuList size = " + ((null == inputIds) ? "0" : String.valueOf(inputIds.size())));

        // One map is shared by the empty-list branch and the listener, and it is final so the
        // anonymous class can capture it. On failure it holds only "msg".
        final Map<String, String> map = new HashMap<String, String>();
        //判断数组里面是否有数据
        if (null == inputIds || inputIds.size() == 0) {
            LogHelper.i(TAG, "sqSDKRequestGoogleSkuDetail the skuList is empty");
            map.put("msg", "the skuList is empty!");
            // callback is used without a null check on both branches, so this method needs a
            // non-null callback.
            callback.onResult(0, map);
        } else {
            // The Google key is read from the SDK config map on each call and set before the
            // query, so SDKInformation must already be loaded (onResume does this).
            String GOOGLE_API_KEY = SDKInformation.getInstance().getSdkConfigMap().getStringData("GOOGLE_API_KEY");
            //设置谷歌支付KEY值
            PurchasePlatformInfo.setGooglePlay(GOOGLE_API_KEY);
            // The listener reduces every outcome to two codes: failure, cancel and error all
            // become 0 with a "msg" entry, and success becomes 1.
            PurchasePresenterImpl.getInstance().queryProductIdDetails(activity, PurchasePlatformInfo.Platform.GOOGLEPLAY, inputIds, new PurchaseListener<JSONObject>() {
                @Override
                public void onFailure(int errCode, String errMsg) {
                    //失败，返回msg
                    map.put("msg", errMsg);
                    callback.onResult(0, map);
                }

                @Override
                public void onCancel() {
                    //取消，按失败处理
                    onFailure(-1, "cancel");
                }

                @Override
                public void onError(int errCode, String errMsg, Map<String, Object> resultMap) {
                    // The error's resultMap is dropped; only the message reaches the caller.
                    onFailure(errCode, errMsg);
                }

                @Override
                public void onSuccess(JSONObject jsonObj) {
                    // On success, the product-detail JSON is flattened into a map by
                    // JsonUtil.jsonObject2Map.
                    callback.onResult(1, JsonUtil.jsonObject2Map(jsonObj));
                }
            });
        }
    }

    /**
     * 初始化SDK所需的基础数据
     * @param context
     * @param tagName
     * @param appMetaDataBundle
     * @param callback
     */
    protected void handleInit(Context context, String tagName, DataBundle appMetaDataBundle, SDKCallback callback) {
        // 设置log
        boolean isDebugMode = appMetaDataBundle.getBoolData("RiverSDK.DebugMode", true);
        // Debug logging defaults to on when the "RiverSDK.DebugMode" meta entry is absent.
        configSDKValue(tagName, isDebugMode);

        // pid and channelId come from the app meta bundle. gid, ptCode and device come from
        // SDKInformation, so that data must be loaded before this runs.
        String pid = appMetaDataBundle.getStringData("RiverSDK.Pid");
        String channelId = appMetaDataBundle.getStringData("RiverSDK.PublishPlatform");

        if (callback != null) {
            Map<String, String> initInfo = new HashMap<>();
            initInfo.put("packageName", context.getPackageName());
            initInfo.put("gid", SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID"));
            initInfo.put("ptCode", SDKInformation.getInstance().getSdkConfigMap().getStringData("PTCODE"));
            initInfo.put("device", SDKInformation.getInstance().getDeviceType());
            initInfo.put("pid", pid);
            initInfo.put("channelId", channelId);
            // Init always reports code 1 here; values that failed to load go into the map as
            // whatever the getters return.
            callback.onResult(1, initInfo);
        }
    }

    /**
     * 出现错误时，回调
     * @param errorCode
     * @param errorMsg
     * @param callback
     */
    protected void errorCallback(int errorCode, String errorMsg, SDKCallback callback) {
        // With a null callback nothing happens. With an empty message the map is sent without a
        // "msg" key. errorCode is passed through unchanged.
        if (callback != null) {
            Map<String, String> errorInfo = new HashMap<>();
            if (StringVerifyUtil.isNotEmpty(errorMsg)) {
                errorInfo.put("msg", errorMsg);
            }
            callback.onResult(errorCode, errorInfo);
        }
    }

    /**
     * 设置log的tag及debug模式
     * @param logTag
     * @param isDebug
     */
    protected void configSDKValue(String logTag, boolean isDebug){
        // The global tag is always replaced, but LogHelper.init runs only in debug mode, so
        // non-debug mode leaves logging uninitialised here.
        LogHelper.LOG_TAG = logTag;
        if (isDebug) {
            LogHelper.init(logTag, isDebug);
        }
    }

    /**
     * 初始化语言设置
     * 优先级: 调用接口 > meta > 默认语言
     * @param activity
     */
    protected void initSDKLocale(Activity activity) {
        //获取已设置语言
        int appLocal = UserInformation.getInstance().getAppLocale();
        // 0 means "not set"; any other value came from sqSDKSetLocalLanguage or from an earlier
        // pass through the meta branch.
        if (appLocal != 0) {//接口设置的语言保存在内存Map中，优先级为1
            //有正确设置
            Configuration newConfig = SDKUtil.configSDKLocale(activity, appLocal);
            SDKUtil.configAppLanguage(newConfig.locale.getLanguage(), newConfig.locale.toString());
        } else {//无正确设置
            //尝试读取MetaData中的语言设置, 优先级为2
            String metaLocal = SDKInformation.getInstance().getSdkConfigMap().getStringData("LANGUAGE");
            if (StringVerifyUtil.isNotEmpty(metaLocal)) {//读取MetaData中的语言设置
                // LANGUAGE must be a decimal integer string; Integer.valueOf throws
                // NumberFormatException otherwise.
                appLocal = Integer.valueOf(metaLocal);
                // Caching the meta value means the next call takes the first branch without
                // reading the config again.
                UserInformation.getInstance().setAppLocale(appLocal);
                Configuration newConfig = SDKUtil.configSDKLocale(activity, appLocal);
                SDKUtil.configAppLanguage(newConfig.locale.getLanguage(), newConfig.locale.toString());
            } else {//优先级为最后,使用SDKInformation中的语言及国家
                String systemLanguage = SDKInformation.getInstance().getLanguage();
                String systemCountry = SDKInformation.getInstance().getCountry();
                // Here the pair is joined with a hyphen, for example "en" and "US" give "en-US",
                // while the other branches pass Locale.toString's underscore form. Nothing is
                // saved to UserInformation, so this fallback is computed again on each call.
                String systemLocale = systemLanguage + "-" + systemCountry;
                SDKUtil.configAppLanguage(systemLanguage, systemLocale);
            }
        }
    }
}
