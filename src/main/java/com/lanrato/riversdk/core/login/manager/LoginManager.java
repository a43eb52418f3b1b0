/*
 * Shared base for third-party login flows and for reporting login failures. The auth helpers first
 * load platform keys from string resources into AuthPlatformInfo, then start a new AuthAction.
 * googlePlayAuth wraps this for Google: on success it passes the authCode and idToken to the
 * googlePlayLogin hook, which subclasses override. On failure, cancel or error it reports through
 * report and then fails the caller's callback. Activity results must be forwarded through
 * onActivityResult so that RiverAuthHandler receives them.
 */
package com.lanrato.riversdk.core.login.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.auth.RiverAuthHandler;
import com.lanrato.riversdk.core.auth.actions.AuthAction;
import com.lanrato.riversdk.core.auth.listener.AuthListener;
import com.lanrato.riversdk.core.auth.model.AuthPlatformInfo;
import com.lanrato.riversdk.core.auth.model.AuthType;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.purchase.dao.AFSDKHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    /**
     * Values passed as errorCode to report. googlePlayAuth sends AUTH_FAIL_FLAG when authorization
     * fails.
     */
    public static final int AUTH_FAIL_FLAG = 1;
    public static final int LOGIN_FAIL_FLAG = 2;

    /*****************接口上报*******************/
    public static final String NORMAL_LOGIN_EVENTKEY = "login";
    /**
     * Like the login key above, these strings are passed as eventKey to report and then on to
     * AFSDKHelper.reportLoginErrorInfo.
     */
    public static final String DIRECT_LOGIN_EVENTKEY = "dirlogin";
    public static final String MIGRATE_CODE_LOGIN_EVENTKEY = "migrate_code";
    public static final String REGISTER_EVENTKEY = "register";
    public static final String FACEBOOK_LOGIN_EVENTKEY = "facebook";
    public static final String TWITTER_LOGIN_EVENTKEY = "twitter";
    public static final String GOOGLE_LOGIN_EVENTKEY = "google";
    public static final String HUAWEI_LOGIN_EVENTKEY = "huawei";
    /*****************接口上报*******************/


    public static boolean hasLogin() {
        // Delegates to UserInformation.getLoginStatus, which rereads the persisted status whenever
        // a context and loginDao are available.
        return UserInformation.getInstance().getLoginStatus();
    }

    public static boolean isThirdPlatLogin(UserType userType) {
        // Counts only Facebook, Twitter and Google as third-party logins. Null and every other
        // type, including NULL_TYPE, give false.
        return userType != null && (UserType.FACEBOOK_TYPE == userType
                || UserType.TWITTER_TYPE == userType
                || UserType.GOOGLE_TYPE == userType);
    }

    /**
     * 接口故障上报
     *
     * @param context
     * @param errorCode
     */
    public static void report(final Context context, final int errorCode, final String eventKey, final String errorMsg) {
        // User fields come from UserInformation and may be null after resetUserInformation.
        // org.json's put drops a key whose value is null, so a logged-out report simply omits
        // userId and loginAccount.
        final String userId = UserInformation.getInstance().getUserId();
        final String loginAccount = UserInformation.getInstance().getLoginAccount();
        final String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        final String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        final String packageName = SDKInformation.getInstance().getPackageName();
        final JSONObject reportJson = new JSONObject();
        try {
            reportJson.put("msg", errorMsg);
            reportJson.put("errorCode", errorCode);
            reportJson.put("userId", userId);
            reportJson.put("gameId", gameId);
            reportJson.put("gameCode", gameCode);
            reportJson.put("packageName", packageName);
            reportJson.put("loginAccount", loginAccount);

        } catch (JSONException e) {
            // A JSONException is only printed. Whatever fields were added before the failure are
            // still sent below.
            e.printStackTrace();
        }
        AFSDKHelper.reportLoginErrorInfo(context, eventKey, reportJson.toString());
    }




    /**
     * Google Play认证授权
     *
     * @param activity
     * @param loginType
     * @param lisenter
     */
    protected void authGoogle(Activity activity, int loginType, final AuthListener<Bundle> lisenter) {
        // The server client id is looked up by resource name through ResourceUtils and stored in
        // AuthPlatformInfo before auth runs, so the AuthAction can read it.
        String googleServerClientId = activity.getString(ResourceUtils.getStringId(activity, "google_play_server_client_id"));
        AuthPlatformInfo.setGoogle(googleServerClientId);
        auth(activity, AuthPlatformInfo.Platform.GOOGLEPLAY, loginType, lisenter);
    }


    /**
     * FB认证授权
     *
     * @param activity
     */
    protected void authFacebook(Activity activity, int loginType, final AuthListener<Bundle> lisenter) {
        auth(activity, AuthPlatformInfo.Platform.FACEBOOK, loginType, lisenter);
    }

    /**
     * Twitter认证授权
     *
     * @param activity
     */
    protected void authTwitter(Activity activity, int loginType, AuthListener<Bundle> lisenter) {
        Context context = activity.getApplicationContext();
        // Consumer key and secret are read by resource name from the application context and set
        // on AuthPlatformInfo before the TWITTER auth starts.
        String consumerKey = context.getString(ResourceUtils.getStringId(context, "com.twitter.sdk.android.CONSUMER_KEY"));
        String consumerSecret = context.getString(ResourceUtils.getStringId(context, "com.twitter.sdk.android.CONSUMER_SECRET"));

        AuthPlatformInfo.setTwitter(consumerKey, consumerSecret);

        auth(activity, AuthPlatformInfo.Platform.TWITTER, loginType, lisenter);
    }



    /**
     * 第三方认证授权
     *
     * @param activity
     */
    protected void auth(Activity activity,
                        AuthPlatformInfo.Platform platform,
                        int loginType,
                        final AuthListener<Bundle> lisenter) {
        // A fresh AuthAction is built on every call. Results reach lisenter only through the
        // action that started them.
        new AuthAction().setPlatform(platform).setAuthListener(lisenter).auth(activity, loginType);
    }

    /**
     * Runs Google authorization and then hands the tokens to googlePlayLogin. The callback's
     * result therefore depends entirely on the subclass override, because the base googlePlayLogin
     * never invokes it.
     */
    protected void googlePlayAuth(final Activity activity, final ResultCallback<Map<String,String>> callback) {
        final Context applicationContext = activity.getApplicationContext();
        this.authGoogle(activity, AuthType.AUTHORIZE, new AuthListener<Bundle>() {
            @Override
            public void onCancel() {
                // this.onFailure calls the listener's own onFailure below, not the callback's. A
                // cancel is therefore also reported, with code -1 and the localized r1_user_cancel
                // text.
                this.onFailure(-1, applicationContext.getString(ResourceUtils.getStringId(applicationContext, "r1_user_cancel")));
            }

            @Override
            public void onError(int errCode, String errMsg, Map<String, String> extrasMap) {
                // Also routed through this listener's onFailure, so errors are reported before the
                // callback fails. extrasMap is dropped.
                this.onFailure(errCode, errMsg);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                // The bundle keys "authCode" and "idToken" are read without checks. A missing key
                // gives null, which is passed straight to googlePlayLogin.
                String authCode = bundle.getString("authCode");
                String idToken = bundle.getString("idToken");
                googlePlayLogin(activity, authCode, idToken, callback);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Each Google auth failure is reported with AUTH_FAIL_FLAG under the "google"
                // event key, and only then passed to the callback.
                LoginManager.report(activity.getApplicationContext(), AUTH_FAIL_FLAG, GOOGLE_LOGIN_EVENTKEY, msg);
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * Empty hook. Overriding classes must complete the login and call callback themselves,
     * otherwise googlePlayAuth never finishes.
     */
    protected void googlePlayLogin(Activity activity, String authCode, String idToken, final ResultCallback<Map<String, String>> callback) {
        // 由子类复写
    }

    /**
     * 接收onActivityResult回调
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwards every result unchanged to the RiverAuthHandler singleton. No filtering by
        // requestCode happens here.
        RiverAuthHandler.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }
}
