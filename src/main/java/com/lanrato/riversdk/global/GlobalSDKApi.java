/*
 * Implements the global edition of the SDK's game-facing API by handing each call to a singleton
 * manager (login, bind, purchase, share, resupply) and reporting results through the SDKCallback
 * the game supplies. sqSDKInit has to run first, because it loads SDKInformation and its config
 * map and manifest bundle, which later methods read (for example createBindInfo and initAdSdk).
 * Most entry points register the game's callback with SDKCallbackInstance under a type tag before
 * they start any work. The login status in UserInformation decides whether the user center, FAQ,
 * purchase and logout go ahead. The one piece of instance state is the privacy-dialog flag, and
 * failures go to the base class's errorCallback.
 */
package com.lanrato.riversdk.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.MD5Util;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.ad.ADPlugin;
import com.lanrato.riversdk.core.api.RiverSDKBaseApiImpl;
import com.lanrato.riversdk.core.callback.OnBtnClickListener;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.facebook.share.FacebookShare;
import com.lanrato.riversdk.core.kakao.KakaoShare;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataMap;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.resupply.manager.ResupplyManager;
import com.lanrato.riversdk.core.share.SocialShareManager;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.core.social.actions.SocialAction;
import com.lanrato.riversdk.core.social.model.SocialPlatformInfo;
import com.lanrato.riversdk.core.util.SDKUtil;
import com.lanrato.riversdk.core.util.UpdatePlugin;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.functions.facebook.FacebookWrapper;
import com.lanrato.riversdk.global.constant.GlobalUrlConstant;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.login.manager.GlobalBindManagerImpl;
import com.lanrato.riversdk.global.login.manager.GlobalLoginManager;
import com.lanrato.riversdk.global.login.view.GlobalWebPrivacyDialog;
import com.lanrato.riversdk.global.model.GlobalUserInformation;
import com.lanrato.riversdk.global.purchase.manager.GlobalPurchaseManagerImpl;
import com.lanrato.riversdk.global.utils.BusinessCallUtil;
import com.lanrato.riversdk.global.utils.GlobalSDKUtils;
import com.lanrato.riversdk.global.webview.utils.GlobalWebViewUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Global sdk 对RiverSDKApi接口的实现
 */
public class GlobalSDKApi extends RiverSDKBaseApiImpl {

    /**
     * Log tag used by every LogHelper call in this class.
     */
    public static final String TAG = "GlobalSDKApi";

    // 隐私协议弹窗是否正在显示
    private boolean isShowWebPrivacyDialog=false;

    /**
     * Step order matters here. SDKInformation must be initialised before anything reads
     * getSdkConfigMap or getMetaDataBundle, and SLD is assigned from the manifest before this
     * method first builds a URL through GlobalUrlConstant (ad install info, version check).
     * handleInit receives the same metadata bundle and the game's callback, and the login manager
     * is set up last with the USER_MODE config value.
     */
    @Override
    public void sqSDKInit(final Activity activity, SDKCallback callback) {
        LogHelper.i(TAG,"sqSDKInit");
        // 初始化SDK信息
        SDKInformation.getInstance().init(activity,"com.lanrato.riversdk.core.config.SDKConfig");

        // SDK 语言跟随系统
        SDKInformation.getInstance().setLanguage(GlobalSDKUtils.getSystemLan());
        //初始化SDK用户信息
        UserInformation.getInstance().init(activity);
        //清空所有已登录用户信息
        UserInformation.getInstance().clearInfo(activity.getApplicationContext());
        // 从manifest中获取服务器二级域名
        GlobalUrlConstant.SLD = SDKInformation.getInstance().getMetaDataBundle().getStringData("RiverSDK.SLD",GlobalUrlConstant.SLD);
        //初始化SDK语言
        GlobalSDKUtils.initSDKLocale(activity);

        //初始化买量SDK
        initAdSdk(activity,SDKInformation.getInstance().getSdkConfigMap());

        // 初始化facebook sdk
        FacebookWrapper.getInstance().initFacebookSDK(activity);

        //自动更新渠道初始化
        UpdatePlugin.update(activity,
                GlobalUrlConstant.getPassportHost() + "check_version",
                activity.getString(ResourceUtils.getStringId(activity, "g1_sdk_update_dialog_text")),
                activity.getString(ResourceUtils.getStringId(activity, "g1_sdk_update_message")),
                activity.getString(ResourceUtils.getStringId(activity, "g1_sdk_update_btn_text")));

        // 调用基类初始化
        handleInit(activity, "RiverSDK_GLOBAL", SDKInformation.getInstance().getMetaDataBundle(), callback);
        //补单管理类初始化
        ResupplyManager.getInstance().init(activity);

        //loginManager初始化
        GlobalLoginManager.getInstance().init(activity.getApplicationContext(), SDKInformation.getInstance().getSdkConfigMap().getStringData("USER_MODE"));
    }

    /**
     * Builds the request description for the ad plugin. The URL is the passport host plus
     * "install_info", and the sign is the MD5 of productId, gameCode, timestamp and secret key
     * joined with no separators. For example, productId "100", gameCode "gc" and timestamp "123"
     * hash "100gc123" followed by the key. Only the sign goes into the bundle, never the key
     * itself.
     */
    private void initAdSdk(final Activity activity, final DataMap sdkConfigMap) {

        String host = GlobalUrlConstant.getPassportHost();
        String installInfoSuffix = "install_info";
        String url = host + installInfoSuffix;
        // One timestamp string is used both inside the sign and in the bundle, so the two always
        // agree for a single call.
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String secretKey = sdkConfigMap.getStringData("SECRETKEY");
        String productId = sdkConfigMap.getStringData("PRODUCTID");
        String gameCode = sdkConfigMap.getStringData("GAMECODE");
        // The concatenation order is productId, gameCode, timeStamp, secretKey. Any other order
        // gives a different digest.
        String sign = MD5Util.getMd5(productId + gameCode + timeStamp + secretKey);
        Bundle bundle = new Bundle();
        bundle.putString("gameId", productId);
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("gameCode", gameCode);
        bundle.putString("sign", sign);
        bundle.putString("url", url);
        // In the bundle, the PRODUCTID value is sent under the key "gameId", not "productId".
        ADPlugin.getInstance().initAdSdk(activity,sdkConfigMap,bundle);
    }

    /**
     * Stores the requested iso code on UserInformation, then lets SDKUtil build a Configuration
     * for it. The language and country of that configuration's locale are passed to GlobalSDKUtils
     * so the app language follows the SDK's choice.
     */
    @Override
    public void sqSDKSetLocalLanguage(Activity activity, int iso) {
        LogHelper.i(TAG,"sqSDKSetLocalLanguage iso = " + iso);
        UserInformation.getInstance().setAppLocale(iso);
        // 配置所有语言的适配
        Configuration config=SDKUtil.configSDKLocale(activity,iso);
        GlobalSDKUtils.configAppLanguage(config.locale.getLanguage(),config.locale.getCountry());

    }

    /**
     * The LOGIN callback is registered before the agreement check, so it is already in place
     * whichever branch runs. When the stored agreement state is false, the privacy dialog must be
     * confirmed before auto login starts. If the user cancels, false is stored and this path sends
     * nothing to the game's callback.
     */
    @Override
    public void sqSDKAutoLogin(final Activity activity, final SDKCallback callback) {
        LogHelper.i(TAG,"sqSDKAutoLogin");
        //初始化回调实例
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.LOGIN, callback);
        boolean isAgree = GlobalLoginDao.getInstance().getAgreementState(activity);
        if (!isAgree){
            // The flag stops a second dialog from stacking when sqSDKAutoLogin is called again
            // while one is showing. Such a call returns without doing anything.
            if (!isShowWebPrivacyDialog) {
                isShowWebPrivacyDialog = true;
                GlobalWebPrivacyDialog dialog = new GlobalWebPrivacyDialog(activity, new OnBtnClickListener() {
                    @Override
                    public void onConfirm() {
                        // The flag is cleared first on both buttons, so a later call can show the
                        // dialog again.
                        isShowWebPrivacyDialog = false;
                        // The choice is stored through the application context. Once true, later
                        // calls skip the dialog and go straight to autoLogin.
                        GlobalLoginDao.getInstance().setAgreementState(activity.getApplicationContext(), true);
                        autoLogin(activity, callback);
                    }

                    @Override
                    public void onCancel() {
                        isShowWebPrivacyDialog = false;
                        GlobalLoginDao.getInstance().setAgreementState(activity.getApplicationContext(), false);
                    }
                });
                dialog.show();
            }
        }else{
            autoLogin(activity, callback);
        }
    }

    /**
     * On success, shows the welcome toast and hands the server params to callback2Game. Failure
     * and error are handled the same way: they do not report an error to the game, but fall back
     * to the manual login view.
     */
    private void autoLogin(final Activity activity, final SDKCallback callback) {
        //执行自动登录
        GlobalLoginManager.getInstance().autoLogin(activity, new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> params) {
                LogHelper.i(TAG,"sqSDKAutoLogin success!");
                GlobalLoginManager.getInstance().showWelcomeToast(activity);
                GlobalLoginManager.getInstance().callback2Game(params, callback);
            }
            @Override
            public void onFailure(int code, String msg) {
                LogHelper.w(TAG,"autologin fail! statusCode = " + code + " errorMsg=" + msg);
                handleAutoLoginFailed(activity, msg, callback);
            }
            @Override
            public void onError(int code, String msg) {
                LogHelper.w(TAG,"autologin error! statusCode = " + code + " errorMsg=" + msg);
                handleAutoLoginFailed(activity, msg, callback);
            }
        });
    }

    /**
     * Toasts the server message, then opens the login view. That view registers the same callback
     * under LOGIN again.
     */
    private void handleAutoLoginFailed(Activity activity, String msg, SDKCallback callback) {
        ToastUtil.toastByData(activity, msg);
        sqSDKPresentLoginView(activity, callback);
    }

    /**
     * Registers the game's callback under LOGIN, then asks the login manager to present its view.
     * This class does not finish the login itself on this path.
     */
    @Override
    public void sqSDKPresentLoginView(Activity activity, SDKCallback callback) {
        LogHelper.i(TAG,"sqSDKPresentLoginView" );
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.LOGIN, callback);
        GlobalLoginManager.getInstance().presentLoginView(activity);
    }

    /**
     * The guest, Facebook, Google and Twitter entry points differ only in the UserType they pass
     * to login.
     */
    @Override
    public void sqSDKGuestLogin(Activity activity, SDKCallback callback) {
        LogHelper.i(TAG,"sqSDKGuestLogin");
        login(activity, UserType.ANYNOMOUS_TYPE, callback);
    }

    @Override
    public void sqSDKFacebookLogin(Activity activity, SDKCallback callback) {
        LogHelper.i(TAG,"sqSDKFacebookLogin" );
        login(activity, UserType.FACEBOOK_TYPE, callback);
    }

    @Override
    public void sqSDKGoogleLogin(Activity activity, SDKCallback callback) {
        LogHelper.i(TAG,"sqSDKGoogleLogin" );
        login(activity, UserType.GOOGLE_TYPE, callback);
    }

    @Override
    public void sqSDKTwitterLogin(Activity activity, SDKCallback callback) {
        LogHelper.i(TAG,"sqSDKTwitterLogin" );
        login(activity, UserType.TWITTER_TYPE, callback);
    }

    /**
     * Runs a direct login for the given platform type, with null as the extra argument to
     * doLoginAction. Success shows the welcome toast and passes the params to callback2Game.
     * Failure and error both go to errorCallback with the manager's code and message.
     */
    private void login(final Activity activity, final UserType userType, final SDKCallback callback) {
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.LOGIN, callback);
        GlobalLoginManager.getInstance().doLoginAction(activity, userType, null, new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> params) {
                LogHelper.i(TAG,"login success! userType = "+userType.name() );
                GlobalLoginManager.getInstance().showWelcomeToast(activity);
                GlobalLoginManager.getInstance().callback2Game(params, callback);
                // Only closes the activity when the login came from the SDK's own login screen.
                // When a game activity calls this, that activity stays open.
                if (activity != null && activity instanceof SDKLoginActivity) {
                    activity.finish();
                }
            }
            @Override
            public void onFailure(int code, String msg) {
                LogHelper.w(TAG,"login failed! userType = "+userType.name() +"statusCode = " + code+ " errorMsg=" + msg);
                errorCallback(code, msg, callback);
            }
            @Override
            public void onError(int code, String msg) {
                LogHelper.e(TAG,"login error! userType = "+userType.name() +" errorMsg=" + msg);
                errorCallback(code, msg, callback);
            }
        });
    }

    /**
     * 绑定账号公用api
    */
    @Override
    public void sqSDKBindPlatform(final Activity activity, final UserType userType, final SDKCallback callback) {
        // Registers the callback under BIND. On success, the manager's code is passed on
        // unchanged, together with the map assembled by createBindInfo.
        LogHelper.i(TAG,"sqSDKBindPlatform userType = "+ userType);
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.BIND, callback);
        GlobalBindManagerImpl.getInstance().bindPlatform(activity, userType, new ResultCallback<Map<String,String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> params) {
                // The params from the manager are only read by createBindInfo, which builds a new
                // map from them.
                callback.onResult(code, createBindInfo(userType, params));
            }
            @Override
            public void onFailure(int code, String msg) {
                LogHelper.w(TAG,"bind fail! userType = "+ userType +"statusCode = " + code+ " errorMsg=" + msg);
                errorCallback(code, msg, callback);
            }
            @Override
            public void onError(int code, String msg) {
                LogHelper.e(TAG,"bind error! userType = "+ userType +" errorMsg=" + msg);
                errorCallback(code, msg, callback);
            }
        });
    }

    @Override
    public void sqSDKUnbindPlatform(final Activity activity, final UserType userType, final SDKCallback callback) {
        // Mirrors sqSDKBindPlatform but uses the UNBIND tag. The success map has the same shape,
        // so the game reads bind state the same way after either call.
        LogHelper.i(TAG,"sqSDKUnBindPlatform userType = "+ userType);
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.UNBIND, callback);
        GlobalBindManagerImpl.getInstance().unBindPlatform(activity, userType, new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> params) {
                callback.onResult(code, createBindInfo(userType, params));
            }
            @Override
            public void onFailure(int code, String msg) {
                LogHelper.w(TAG,"unbind fail! userType = "+ userType +"statusCode = " + code + " errorMsg=" + msg);
                errorCallback(code, msg, callback);
            }
            @Override
            public void onError(int code, String msg) {
                LogHelper.e(TAG,"unbind error! userType = "+ userType +" errorMsg=" + msg);
                errorCallback(code, msg, callback);
            }
        });
    }

    /**
     * 根据服务端返回数据组装绑定/解绑结果的回调参数
     * @param userType
     * @param params
     * @return
     */
    private Map<String, String> createBindInfo(UserType userType, Map<String, String> params) {
        // Merges three sources into one map: the requested type and server fields from params, the
        // current user id, and values from SDKInformation. Server keys are renamed, so IS_BIND_GP
        // becomes is_gp_bind and GP_NAME becomes gp_name. A key missing from params is stored as
        // null, because HashMap accepts null values. For example, params {msg:"ok",
        // IS_BIND_FB:"1"} gives is_fb_bind "1" and is_gp_bind null. params itself must not be
        // null.
        Map<String, String> map = new HashMap<>();
        // toString on the enum gives its name unless the enum overrides it.
        map.put("userType", userType.toString());
        map.put("msg", params.get("msg"));
        map.put("userId", UserInformation.getInstance().getUserId());
        map.put("device", SDKInformation.getInstance().getDeviceType());
        // GAMECODE comes from the config map, while channelId comes from the manifest metadata
        // bundle.
        map.put("gameCode", SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE"));
        map.put("channelId",SDKInformation.getInstance().getMetaDataBundle().getStringData("RiverSDK.PublishPlatform"));
        map.put("is_gp_bind",params.get("IS_BIND_GP"));
        map.put("is_fb_bind",params.get("IS_BIND_FB"));
        map.put("is_tw_bind",params.get("IS_BIND_TW"));
        map.put("gp_name",params.get("GP_NAME"));
        map.put("fb_name",params.get("FB_NAME"));
        map.put("tw_name",params.get("TW_NAME"));
        return map;
    }

    @Override
    public void sqSDKSetSwitchAccountCallback(SDKCallback callback) {
        // The base class always gets the callback, even when it is null. Registration under SWITCH
        // below happens only for a non-null callback.
        super.sqSDKSetSwitchAccountCallback(callback);
        LogHelper.i(TAG,"sqSDKSetSwitchAccountCallback");
        if (callback == null) {
            LogHelper.i(TAG,"sqSDKSetSwitchAccountCallback the callback is null!");
            return;
        }
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.SWITCH, callback);
    }

    @Override
    public void sqSDKReportServerCode(final Activity activity, String serverCode, String roleId, String roleName) {
        // Saves the role locally first, with an empty fifth argument, then reports it to the
        // server. The report's result is only logged, and the game receives no callback from this
        // method.
        LogHelper.i(TAG,"sqSDKReportServerCode serverCode = " + serverCode + " roleId = " + roleId + " roleName = " + roleName);
        // 保存角色信息
        GlobalLoginDao.getInstance().saveRoleInfo(activity, serverCode, roleId,roleName,"");
        BusinessCallUtil.reportServerCodeAndRoleInfo(activity, serverCode, roleId, roleName, new ResultCallback<JSONObject>() {

            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                LogHelper.e(TAG,"sqSDKReportServerCode onSuccess");
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                LogHelper.w(TAG,"sqSDKReportServerCode onFailure statusCode = " + statusCode + "errorMsg = " + errorMsg);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogHelper.e(TAG,"sqSDKReportServerCode onError errorMsg = " + errorMsg);
            }
        });

        //显示进游戏补单弹窗
        ResupplyManager.getInstance().showReInGameResupplyDialog(activity);
    }

    @Override
    public void sqSDKPresentUserCenterView(final Activity activity, ShowViewCallback callback) {
        // When the user is not logged in, this only shows a toast, and the callback is neither
        // registered nor invoked. Otherwise the callback is registered under WEBVIEW and the
        // ACCOUNT page opens with no extra parameters.
        LogHelper.i(TAG,"sqSDKPresentUserCenterView");
        if (!UserInformation.getInstance().getLoginStatus()) {
            ToastUtil.toastByResName(activity, "g1_toast_login_info");
        } else {
            SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW, callback);
            GlobalWebViewUtil.openWebView(activity, WebViewUtil.WebType.ACCOUNT, null);
        }
    }

    @Override
    public void sqSDKPresentOnlineChatView(Activity activity) {
        // Only writes a log entry.
        LogHelper.i(TAG,"sqSDKPresentOnlineChatView");
    }

    @Override
    public void sqSDKPresentFAQView(Activity activity,ShowViewCallback callback) {
        // Needs a logged-in user, like the user center. The FAQ URL is built for the FAQ web type
        // and opened in an external browser rather than the in-app web view.
        LogHelper.i(TAG,"sqSDKPresentFAQView");
        if (!UserInformation.getInstance().getLoginStatus()){
            ToastUtil.toastByResName(activity, "g1_toast_login_info");
        } else {
            String url = GlobalWebViewUtil.getUrl(activity,WebViewUtil.WebType.FAQ,null);
            GlobalWebViewUtil.openBrowser(activity , url);
        }
    }

    @Override
    public void sqSDKInAppPurchase(Activity activity, String roleId, String roleName, String roleLevel, String serverCode, String productId, String cpOrder, String extraData, SDKCallback callback) {
        // The shortest overload fills in an empty cpProductId and purchase type 1, then forwards
        // to the full overload.
        sqSDKInAppPurchase(activity,roleId,roleName,roleLevel,serverCode,productId,cpOrder,"",extraData,1,callback);

    }

    @Override
    public void sqSDKInAppPurchase(Activity activity, String roleId, String roleName, String roleLevel, String serverCode, String productId, String cpOrder, String extraData, int purchaseType, SDKCallback callback) {
        // Fills in only an empty cpProductId and keeps the caller's purchaseType.
        sqSDKInAppPurchase(activity,roleId,roleName,roleLevel,serverCode,productId,cpOrder,"",extraData,purchaseType,callback);
    }

    @Override
    public void sqSDKInAppPurchase(final Activity activity, String roleId, String roleName, String roleLevel, String serverCode, String productId, String cpOrder,String cpProductId, String extraData, int purchaseType, SDKCallback callback) {
        // The full purchase path. A fast repeated click or a logged-out user stops here without
        // calling the callback. Otherwise the callback is registered under PURCHASE and passed to
        // the purchase manager directly as well.
        LogHelper.i(TAG,"sqSDKInAppPurchase roleId="+roleId
                +" roleName="+roleName
                +" roleLevel="+roleLevel
                +" serverId="+serverCode
                +" productId="+productId
                +" cpOrderId="+cpOrder
                +" cpProductId="+cpProductId
                +" remark="+extraData
                +" pruchaseType="+purchaseType);

        // The repeat tap is dropped with only a log entry. The game gets no result for it.
        if (CommonUtils.isFastClick()) {
            LogHelper.w(TAG,"sqSDKInAppPurchase click too fast!");
            return;
        }

        if (!UserInformation.getInstance().getLoginStatus()) {
            ToastUtil.toastByResName(activity, "g1_toast_login_info");
            return;
        }
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE, callback);
        // The PurchaseInfo constructor takes its arguments in this order, with cpProductId between
        // cpOrder and extraData. Swapping any two same-typed strings would compile but send the
        // wrong fields.
        PurchaseInfo purchaseInfo = new PurchaseInfo(roleId,roleName,roleLevel, serverCode, productId, cpOrder,cpProductId, extraData,purchaseType);
        GlobalPurchaseManagerImpl.purchase(activity, purchaseInfo, callback);
    }

    @Override
    public void sqSDKLogout(Context context, final SDKCallback callback) {
        // When no user is logged in, fails at once with code 0 and the localized
        // "g1_toast_login_info" text, and does not register the callback under LOGOUT. Otherwise
        // the current user type is passed to the login manager's logout.
        LogHelper.i(TAG,"sqSDKLogout");
        if (!UserInformation.getInstance().getLoginStatus()) {
            String msg = context.getString((ResourceUtils.getStringId(context, "g1_toast_login_info")));
            errorCallback(0, msg, callback);
        } else {
            final UserType userType = UserInformation.getInstance().getCurUserType();
            LogHelper.i(TAG,"sqSDKLogout userType = "+userType);
            SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.LOGOUT, callback);
            GlobalLoginManager.getInstance().logout(context, userType, new ResultCallback<Map<String, String>>() {

                @Override
                public void onSuccess(int code, Map<String, String> params) {
                    // The manager's code and params are forwarded to the game unchanged.
                    callback.onResult(code, params);
                }
                @Override
                public void onFailure(int code, String msg) {
                    errorCallback(code, msg, callback);
                }
                @Override
                public void onError(int code, String msg) {
                    errorCallback(code, msg, callback);
                }
            });
        }
    }

    @Override
    public void sqSDKFacebookShare(Activity activity, String id, String serverId, String roleId, String roleName, String path, final SDKCallback callback) {
        // FacebookShare is set up again on every call with the apps host and the share key, then
        // asked to share the image. Every outcome arrives through onFinished and is passed to the
        // game with its own code.
        LogHelper.i(TAG,"sqSDKFacebookShare id="+id
                +" serverId="+serverId
                +" roleId="+roleId
                +" roleName="+roleName
                +" path="+path);
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.SHARE, callback);
        Bundle facebookShareBundle = new Bundle();
        facebookShareBundle.putString("FBSOCIAL_APP_HOST", GlobalUrlConstant.getFBAppsHost());
        facebookShareBundle.putString("SECRETKEY", "YOUR_SHARE_SECRET_KEY");
        FacebookShare.getInstance().init(facebookShareBundle);
        FacebookShare.getInstance().facebookShareWithImage(activity, id, serverId, roleId, roleName, path, new FacebookShare.ShareCallback() {
            @Override
            public void onFinished(final int code, final String msg) {
                // The message is wrapped in a one-entry map under "msg", because SDKCallback takes
                // a map.
                Map<String, String> map = new HashMap<>();
                map.put("msg",msg);
                callback.onResult(code, map);
            }
        });
    }

    @Override
    public void sqSDKKakaoShare(final Activity activity, String id, String serverId, String roleId, String roleName, String path,final SDKCallback callback) {
        // Follows the same flow as the Facebook share. Its bundle uses the key SOCIAL_APP_HOST,
        // but the host value comes from the same getFBAppsHost call.
        LogHelper.i(TAG,"sqSDKKakaoShare id="+id
                +" serverId="+serverId
                +" roleId="+roleId
                +" roleName="+roleName
                +" path="+path);
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.SHARE, callback);
        Bundle kakaoShareBundle = new Bundle();
        kakaoShareBundle.putString("SOCIAL_APP_HOST", GlobalUrlConstant.getFBAppsHost());
        kakaoShareBundle.putString("SECRETKEY", "YOUR_SHARE_SECRET_KEY");
        KakaoShare.getInstance().init(kakaoShareBundle);
        KakaoShare.getInstance().kakaoShareWithImage(activity, id, serverId, roleId, roleName, path, new KakaoShare.ShareCallback() {
            @Override
            public void onFinished(final int statusCode, final String msg) {
                Map<String, String> map = new HashMap<>();
                map.put("msg",msg);
                callback.onResult(statusCode, map);
            }
        });
    }

    /**
     * Global naver
     */
    @Override
    public void sqSDKPresentNaverSDKMainView(Activity activity) {
        // Reads cafe id, client id and secret from string resources looked up by name. The secret
        // is never logged: the log shows "***" when it is present and an empty string otherwise.
        super.sqSDKPresentNaverSDKMainView(activity);
        LogHelper.i(TAG,"sqSDKPresentNaverSDKMainView");
        String cafeId = activity.getString(ResourceUtils.getStringId(activity.getApplicationContext(), "riversdk_naver_cafeId"));
        String clientId = activity.getString(ResourceUtils.getStringId(activity.getApplicationContext(), "riversdk_naver_clientId"));
        String clientSecret = activity.getString(ResourceUtils.getStringId(activity.getApplicationContext(), "riversdk_naver_clientSecret"));
        LogHelper.i(TAG,"sqSDKPresentNaverSDKMainView cafeId=" + cafeId);
        LogHelper.i(TAG,"sqSDKPresentNaverSDKMainView clientId=" + clientId);
        LogHelper.i(TAG,"sqSDKPresentNaverSDKMainView clientSecret=" + (StringVerifyUtil.isNotEmpty(clientSecret) ? "***" : ""));
        // All three values must be non-empty. If any one is empty, this logs an error and returns
        // without opening the social center.
        if (!StringVerifyUtil.isNotEmpty(clientId) || !StringVerifyUtil.isNotEmpty(cafeId) || !StringVerifyUtil.isNotEmpty(clientSecret)) {
            LogHelper.e(TAG,"sqSDKPresentNaverSDKMainView the params is empty!");
            return ;
        }
        // The credentials are stored on SocialPlatformInfo first, then a new SocialAction opens
        // the NAVER center for this activity.
        SocialPlatformInfo.setNaver(cafeId, clientId, clientSecret);
        new SocialAction().setPlatform(SocialPlatformInfo.Platform.NAVER).showSocialCenter(activity);

    }

    @Override
    public void sqSDKShareLink(Activity activity, String title, String msg, String shareUrl, SocialType socialType, SDKCallback sdkCallback) {
        LogHelper.i(TAG,"sqSDKShareLink shareUrl" + shareUrl + " socialType="+socialType);
        // The manager takes socialType before shareUrl, the reverse of this method's parameter
        // order.
        SocialShareManager.getInstance().shareToSocialApp(activity, title, msg, socialType, shareUrl, sdkCallback);
    }

    @Override
    public void sqSDKFBInGameFriendInfo(Activity activity, SDKCallback sdkCallback) {
        LogHelper.i(TAG,"sqSDKFBInGameFriendInfo");
        // Forwards to the social share manager with the game's callback. Nothing is registered in
        // SDKCallbackInstance here.
        SocialShareManager.getInstance().getFBFriendInfo(activity, sdkCallback);

    }

    @Override
    public void sqSDKInviteFBFriends(Activity activity, String title, String content, SDKCallback sdkCallback) {
        LogHelper.i(TAG,"sqSDKInviteFBFriends title=" + title + " message=" + content);
        // Forwards title and content as given. No callback type is registered.
        SocialShareManager.getInstance().inviteFBFriends(activity, title, content, sdkCallback);
    }

    @Override
    public void sqSDKGetDeepLinkData(Activity activity, Intent data, final SDKCallback sdkCallback) {
        LogHelper.i(TAG,"sqSDKGetDeepLinkData");
        // Adapts the manager's ResultCallback to the game's SDKCallback. On success the map is
        // passed through as is, and failure and error both go to errorCallback.
        SocialShareManager.getInstance().getDeepLinkData(activity, data, new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int statusCode, Map<String, String> map) {
                sdkCallback.onResult(statusCode, map);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                errorCallback(statusCode, msg, sdkCallback);
            }

            @Override
            public void onError(int statusCode, String msg) {
                errorCallback(statusCode, msg, sdkCallback);
            }
        });
    }

    /**
     * Activity 生命周期
     * @param activity
     */
    @Override
    public void onResume(Activity activity) {
        // After the base handling, user information is set up again and SDKInformation's language
        // is reset to the system language on every resume, as sqSDKInit also does.
        super.onResume(activity);
        GlobalUserInformation.getInstance().init(activity);
        SDKInformation.getInstance().setLanguage(GlobalSDKUtils.getSystemLan());
    }

    @Override
    public void onDestroy(Activity activity) {
        // The global user information is reset after the base class has handled the destroy.
        super.onDestroy(activity);
        GlobalUserInformation.getInstance().resetUserInformation();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, is passed to GlobalLoginManager after the base
        // class has handled it. No filtering by request code happens here.
        super.onActivityResult(activity, requestCode, resultCode, data);
        GlobalLoginManager.getInstance().onActivityResult(activity,requestCode,resultCode,data);
    }
}
