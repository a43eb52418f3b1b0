package com.lanrato.riversdk.global.login.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.JsonUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.auth.listener.AuthListener;
import com.lanrato.riversdk.core.auth.model.AuthType;
import com.lanrato.riversdk.core.callback.BaseCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.login.dao.LoginDao;
import com.lanrato.riversdk.core.login.manager.LoginManager;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.functions.facebook.FacebookWrapper;
import com.lanrato.riversdk.functions.googleplay.login.GoogleLoginApi;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;
import com.lanrato.riversdk.global.model.GlobalUserInformation;
import com.lanrato.riversdk.global.utils.BusinessCallUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The global edition's logins: auto login, the login screen, account, guest, Facebook, Google
 * and Twitter logins, register, migrate-code switch and logout, all through the passport server.
 * A successful login is stored (UserInformation and its LoginDao, GlobalLoginDao, the bind info in
 * GlobalUserInformation) before its callback hears of it; the callback's map holds the server's
 * login data (userId, account, token, timeStamp, sign, bind info) with "msg" and "userType".
 */
public class GlobalLoginManager extends LoginManager {

    public static final String TAG = "GlobalLoginManager";

    private volatile static GlobalLoginManager instance;

    private GlobalLoginManager() {
    }

    public static GlobalLoginManager getInstance() {
        if (instance == null) {
            synchronized (GlobalLoginManager.class) {
                if (instance == null) {
                    instance = new GlobalLoginManager();
                }
            }
        }
        return instance;
    }

    /** Loads the stored bind info of the global user. */
    public void init(Context context, String userMode) {
        LogHelper.i(TAG, "init userMode = " + userMode);
        GlobalUserInformation.getInstance().init(context);
    }

    /**
     * Logs in again with the login kept from the last start (user id and token). Nothing kept is
     * a failure with the g1_sdk_auto_login_none text.
     */
    public void autoLogin(Activity activity, final ResultCallback<Map<String, String>> callback) {
        final Context appContext = activity.getApplicationContext();
        String userId = GlobalLoginDao.getInstance().getLoginUserId(appContext);
        String token = GlobalLoginDao.getInstance().getLoginToken(appContext);
        LogHelper.i(TAG, "autoLogin userId = " + userId);
        if (StringVerifyUtil.isEmpty(userId) || StringVerifyUtil.isEmpty(token)) {
            callback.onFailure(0, appContext.getString(ResourceUtils.getStringId(appContext, "g1_sdk_auto_login_none")));
            return;
        }
        UserType userType = UserType.toUserType(GlobalLoginDao.getInstance().getLoginUserType(appContext));
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("token", token);
        passportLogin(appContext, "auto_login", bundle, userType, null, DIRECT_LOGIN_EVENTKEY, callback);
    }

    /** Opens the login screen. */
    public void presentLoginView(Activity activity) {
        LogHelper.i(TAG, "presentLoginView");
        activity.startActivity(new Intent(activity, SDKLoginActivity.class));
    }

    /**
     * Logs in as the given type: NORMAL_TYPE with LOGIN_USERNAME and LOGIN_PWD in the bundle,
     * ANYNOMOUS_TYPE as this device's guest, FACEBOOK_TYPE through FacebookWrapper, GOOGLE_TYPE
     * and TWITTER_TYPE through their auth handlers.
     */
    public void doLoginAction(Activity activity, UserType userType, DataBundle dataBundle,
                              final ResultCallback<Map<String, String>> callback) {
        LogHelper.i(TAG, "doLoginAction userType = " + userType);
        final Context appContext = activity.getApplicationContext();
        if (UserType.NORMAL_TYPE == userType) {
            String account = dataBundle.getStringData("LOGIN_USERNAME");
            String pwd = dataBundle.getStringData("LOGIN_PWD");
            Bundle bundle = new Bundle();
            bundle.putString("account", account);
            bundle.putString("pwd", pwd);
            passportLogin(appContext, "login", bundle, userType, pwd, NORMAL_LOGIN_EVENTKEY, callback);
        } else if (UserType.ANYNOMOUS_TYPE == userType) {
            passportLogin(appContext, "guest_login", new Bundle(), userType, null, NORMAL_LOGIN_EVENTKEY, callback);
        } else if (UserType.FACEBOOK_TYPE == userType) {
            facebookLogin(activity, callback);
        } else if (UserType.GOOGLE_TYPE == userType) {
            googlePlayAuth(activity, callback);
        } else if (UserType.TWITTER_TYPE == userType) {
            authTwitter(activity, AuthType.AUTHORIZE, new ThirdAuthListener(activity, userType, "tw", TWITTER_LOGIN_EVENTKEY, callback));
        } else {
            LogHelper.e(TAG, "doLoginAction unsupported userType = " + userType);
            callback.onFailure(0, appContext.getString(ResourceUtils.getStringId(appContext, "g1_sdk_login_type_unsupported")));
        }
    }

    private void facebookLogin(final Activity activity, final ResultCallback<Map<String, String>> callback) {
        final ThirdAuthListener listener = new ThirdAuthListener(activity, UserType.FACEBOOK_TYPE, "fb",
                FACEBOOK_LOGIN_EVENTKEY, callback);
        FacebookWrapper.getInstance().login(activity, new FacebookWrapper.FBCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle bundle) {
                listener.onSuccess(bundle);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onFailure(code, msg);
            }
        });
    }

    /**
     * Google's step after its auth: the server logs in the Google user the id token names, with
     * the signed-in account's name.
     */
    @Override
    protected void googlePlayLogin(Activity activity, String authCode, String idToken,
                                   final ResultCallback<Map<String, String>> callback) {
        Bundle account = new GoogleLoginApi().getLastSignedInAccount(activity);
        Bundle bundle = new Bundle();
        bundle.putString("platform", "gp");
        bundle.putString("platformId", idToken);
        bundle.putString("platformToken", authCode);
        bundle.putString("name", account == null ? "" : account.getString("name"));
        passportLogin(activity.getApplicationContext(), "third_login", bundle, UserType.GOOGLE_TYPE, null,
                GOOGLE_LOGIN_EVENTKEY, callback);
    }

    /**
     * A third-party sign-in's answer (a bundle with "userId", "token" and "name"): success logs
     * that platform user in on the server; a cancel or failure is reported as an auth failure and
     * reaches the callback as a failure (a cancel with code -1 and r1_user_cancel).
     */
    private class ThirdAuthListener implements AuthListener<Bundle> {
        private final Context appContext;
        private final UserType userType;
        private final String platform;
        private final String eventKey;
        private final ResultCallback<Map<String, String>> callback;

        ThirdAuthListener(Activity activity, UserType userType, String platform, String eventKey,
                          ResultCallback<Map<String, String>> callback) {
            this.appContext = activity.getApplicationContext();
            this.userType = userType;
            this.platform = platform;
            this.eventKey = eventKey;
            this.callback = callback;
        }

        @Override
        public void onSuccess(Bundle result) {
            Bundle bundle = new Bundle();
            bundle.putString("platform", platform);
            bundle.putString("platformId", result.getString("userId"));
            bundle.putString("platformToken", result.getString("token"));
            bundle.putString("name", result.getString("name"));
            passportLogin(appContext, "third_login", bundle, userType, null, eventKey, callback);
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            report(appContext, AUTH_FAIL_FLAG, eventKey, errorMsg);
            callback.onFailure(errorCode, errorMsg);
        }

        @Override
        public void onCancel() {
            onFailure(-1, appContext.getString(ResourceUtils.getStringId(appContext, "r1_user_cancel")));
        }

        @Override
        public void onError(int errCode, String errMsg, Map<String, String> extrasMap) {
            onFailure(errCode, errMsg);
        }
    }

    /** Registers the account with its password; the new account is then logged in. */
    public void register(Activity activity, String account, String pwd, ResultCallback<Map<String, String>> callback) {
        LogHelper.i(TAG, "register account = " + account);
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("pwd", pwd);
        passportLogin(activity.getApplicationContext(), "register", bundle, UserType.NORMAL_TYPE, pwd,
                REGISTER_EVENTKEY, callback);
    }

    /**
     * The user centre's switch: USERTYPE names the login; MIGRATE_CODE logs in with the
     * MIGRATE_CODE and MIGRATE_CODE_PWD given, the others as doLoginAction does.
     */
    public void switchPlatAccount(Activity activity, DataBundle dataBundle, ResultCallback<Map<String, String>> callback) {
        UserType userType = UserType.toUserType(dataBundle.getStringData("USERTYPE"));
        LogHelper.i(TAG, "switchPlatAccount userType = " + userType);
        if (UserType.MIGRATE_CODE == userType) {
            Bundle bundle = new Bundle();
            bundle.putString("migrateCode", dataBundle.getStringData("MIGRATE_CODE"));
            bundle.putString("pwd", dataBundle.getStringData("MIGRATE_CODE_PWD"));
            passportLogin(activity.getApplicationContext(), "migrate_login", bundle, userType, null,
                    MIGRATE_CODE_LOGIN_EVENTKEY, callback);
        } else {
            doLoginAction(activity, userType, dataBundle, callback);
        }
    }

    /**
     * Sends a login request; on success stores the login and hands the callback the login map.
     * pwd is the password typed for an account login or register (remembered with the account),
     * null for the others. A failure is reported under eventKey.
     */
    private void passportLogin(final Context appContext, String suffix, Bundle bundle, final UserType userType,
                               final String pwd, final String eventKey, final ResultCallback<Map<String, String>> callback) {
        BusinessCallUtil.doPassportRequest(appContext, suffix, bundle, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject answer) {
                Map<String, String> params = JsonUtil.jsonObject2Map(answer.optJSONObject("data"));
                params.put("msg", answer.optString("msg"));
                params.put("userType", userType.toString());
                saveLogin(appContext, userType, params, pwd);
                callback.onSuccess(1, params);
            }

            @Override
            public void onFailure(int code, String msg) {
                report(appContext, LOGIN_FAIL_FLAG, eventKey, msg);
                callback.onFailure(code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                report(appContext, LOGIN_FAIL_FLAG, eventKey, msg);
                callback.onError(code, msg);
            }
        });
    }

    private void saveLogin(Context appContext, UserType userType, Map<String, String> params, String pwd) {
        String userId = params.get("userId");
        String account = params.get("account");
        String token = params.get("token");
        String timeStamp = params.get("timeStamp");
        UserInformation userInformation = UserInformation.getInstance();
        userInformation.setCurUserType(userType);
        userInformation.setUserId(userId);
        userInformation.setLoginAccount(account);
        userInformation.setLoginToken(token);
        userInformation.setLoginTimeStamp(timeStamp);
        userInformation.setLoginStatus(true);
        new LoginDao().saveLoginData(appContext, userType, userId, account, token, timeStamp);

        GlobalLoginDao loginDao = GlobalLoginDao.getInstance();
        loginDao.setLoginInfo(appContext, userId, token, userType.toString());
        if (pwd != null && StringVerifyUtil.isNotEmpty(account)) {
            loginDao.setLastLoginAccount(appContext, account);
            loginDao.setLastLoginPwd(appContext, pwd);
            loginDao.saveAccountInfo(appContext, account, pwd);
        }
        GlobalUserInformation.getInstance().setBindInfo(params);
    }

    /**
     * Logs the current user out on the server, then forgets the login (UserInformation, the
     * login kept for auto login, the bind info) and signs a Google user out of Google, so the next
     * Google login may pick another account. The callback gets code 1 and the server's msg.
     */
    public void logout(final Context context, final UserType userType, final ResultCallback<Map<String, String>> callback) {
        LogHelper.i(TAG, "logout userType = " + userType);
        final Context appContext = context.getApplicationContext();
        Bundle bundle = new Bundle();
        bundle.putString("userId", UserInformation.getInstance().getUserId());
        bundle.putString("token", UserInformation.getInstance().getLoginToken());
        BusinessCallUtil.doPassportRequest(appContext, "logout", bundle, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject answer) {
                UserInformation.getInstance().resetUserInformation();
                GlobalLoginDao.getInstance().clearLoginInfo(appContext);
                GlobalUserInformation.getInstance().resetUserInformation();
                if (UserType.GOOGLE_TYPE == userType && context instanceof Activity) {
                    authGoogle((Activity) context, AuthType.DEAUTHORIZE, null);
                }
                Map<String, String> params = new HashMap<>();
                params.put("msg", answer.optString("msg"));
                callback.onSuccess(1, params);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /**
     * Hands the game the login: code 1 and userType, userId, sign, timeStamp, device, gameCode,
     * channelId.
     */
    public void callback2Game(Map<String, String> params, BaseCallback callback) {
        if (callback == null) {
            LogHelper.w(TAG, "callback2Game the callback is null!");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("userType", params.get("userType"));
        map.put("userId", params.get("userId"));
        map.put("sign", params.get("sign"));
        map.put("timeStamp", params.get("timeStamp"));
        map.put("device", SDKInformation.getInstance().getDeviceType());
        map.put("gameCode", SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE"));
        map.put("channelId", SDKInformation.getInstance().getMetaDataBundle().getStringData("RiverSDK.PublishPlatform"));
        callback.onResult(1, map);
    }

    public void showWelcomeToast(Activity activity) {
        showWelcomeToast(activity, null);
    }

    /** Shows the welcome banner with the logged-in user id; the callback hears when it is gone. */
    public void showWelcomeToast(Activity activity, WelcomeDialog.FinishCallback callback) {
        new WelcomeDialog(activity, callback).show(UserInformation.getInstance().getUserId());
    }
}
