/*
 * Binds and unbinds third-party accounts for the user already logged in. bindPlatform checks
 * hasLogin, then gets the platform identity according to the type. Facebook uses FacebookWrapper
 * and Twitter uses authTwitter, and both feed requestBind. For Google it calls the inherited
 * googlePlayAuth, and the googlePlayLogin override here sends the bind. unBindPlatform skips any
 * platform login and posts only the account and platform. Every request ends in post, which turns
 * the server's data into a map, stores it as the bind info and then calls onSuccess.
 */
package com.lanrato.riversdk.global.login.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.JsonUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.auth.listener.AuthListener;
import com.lanrato.riversdk.core.auth.model.AuthType;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.login.manager.BindManager;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.functions.facebook.FacebookWrapper;
import com.lanrato.riversdk.functions.googleplay.login.GoogleLoginApi;
import com.lanrato.riversdk.global.model.GlobalUserInformation;
import com.lanrato.riversdk.global.utils.BusinessCallUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * 绑定/解绑第三方账号 (Google Play, Facebook, Twitter) to the logged-in account. The platform account
 * comes from its own login (Google through googlePlayAuth and this class's googlePlayLogin); the
 * server answers with the bind states and names (IS_BIND_GP, IS_BIND_FB, IS_BIND_TW, GP_NAME,
 * FB_NAME, TW_NAME), which are kept in GlobalUserInformation and passed on with "msg".
 */
public class GlobalBindManagerImpl extends BindManager {

    public static final String TAG = "GlobalBindManagerImpl";

    /**
     * volatile is needed for the double-checked locking in getInstance.
     */
    private static volatile GlobalBindManagerImpl instance;

    private GlobalBindManagerImpl() {
    }

    public static GlobalBindManagerImpl getInstance() {
        if (instance == null) {
            synchronized (GlobalBindManagerImpl.class) {
                if (instance == null) {
                    instance = new GlobalBindManagerImpl();
                }
            }
        }
        return instance;
    }

    public void bindPlatform(final Activity activity, UserType userType, final ResultCallback<Map<String, String>> callback) {
        LogHelper.i(TAG, "bindPlatform userType = " + userType);
        // Without a login nothing is shown; the failure uses code 0 and the g1_toast_login_info
        // text.
        if (!hasLogin()) {
            callback.onFailure(0, getString(activity, "g1_toast_login_info"));
            return;
        }
        if (UserType.FACEBOOK_TYPE == userType) {
            FacebookWrapper.getInstance().login(activity, new FacebookWrapper.FBCallback<Bundle>() {
                @Override
                public void onSuccess(Bundle data) {
                    // Facebook's userId and name become the platformId and name sent with the
                    // bind.
                    requestBind(activity, "fb", data.getString("userId"), data.getString("name"), callback);
                }

                @Override
                public void onCancel() {
                    // A cancel is a failure with code -1, not an error.
                    callback.onFailure(-1, getString(activity, "r1_user_cancel"));
                }

                @Override
                public void onFailed(int code, String msg) {
                    callback.onFailure(code, msg);
                }
            });
        } else if (UserType.GOOGLE_TYPE == userType) {
            // This branch passes the callback on to googlePlayAuth; the bind request itself is
            // sent from googlePlayLogin.
            googlePlayAuth(activity, callback);
        } else if (UserType.TWITTER_TYPE == userType) {
            authTwitter(activity, AuthType.AUTHORIZE, new AuthListener<Bundle>() {
                @Override
                public void onSuccess(Bundle result) {
                    requestBind(activity, "tw", result.getString("userId"), result.getString("name"), callback);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    callback.onFailure(errorCode, errorMsg);
                }

                @Override
                public void onCancel() {
                    callback.onFailure(-1, getString(activity, "r1_user_cancel"));
                }

                @Override
                public void onError(int errCode, String errMsg, Map<String, String> extrasMap) {
                    // Twitter errors reach callback.onError and extrasMap is dropped, whereas
                    // Facebook's onFailed goes to onFailure.
                    callback.onError(errCode, errMsg);
                }
            });
        } else {
            // Any other type, e.g. NORMAL_TYPE, fails with code 0 and social_bind_unsupported.
            callback.onFailure(0, getString(activity, "social_bind_unsupported"));
        }
    }

    /**
     * The server-side step after the Google sign-in: binds the Google user the id token names (as
     * the Google login does), with the signed-in account's name.
     */
    @Override
    protected void googlePlayLogin(Activity activity, String authCode, String idToken, ResultCallback<Map<String, String>> callback) {
        // The id token is sent as the platformId; the name falls back to "" when no Google account
        // is signed in.
        Bundle account = new GoogleLoginApi().getLastSignedInAccount(activity);
        requestBind(activity, "gp", idToken, account == null ? "" : account.getString("name"), callback);
    }

    public void unBindPlatform(Activity activity, UserType userType, ResultCallback<Map<String, String>> callback) {
        LogHelper.i(TAG, "unBindPlatform userType = " + userType);
        if (!hasLogin()) {
            callback.onFailure(0, getString(activity, "g1_toast_login_info"));
            return;
        }
        // null for every type without a platform string, which is checked before any request is
        // sent.
        String platform = toPlatform(userType);
        if (platform == null) {
            callback.onFailure(0, getString(activity, "social_bind_unsupported"));
            return;
        }
        // An unbind carries only userId, token and platform, with no platformId or name.
        Bundle bundle = accountBundle(platform);
        post(activity, "unbind", bundle, callback);
    }

    private void requestBind(Activity activity, String platform, String platformId, String name, ResultCallback<Map<String, String>> callback) {
        Bundle bundle = accountBundle(platform);
        // Added on top of the account fields, so the server gets userId, token, platform,
        // platformId and name.
        bundle.putString("platformId", platformId);
        bundle.putString("name", name);
        post(activity, "bind", bundle, callback);
    }

    /** The logged-in account (userId and its login token) and the platform ("gp", "fb", "tw"). */
    private Bundle accountBundle(String platform) {
        Bundle bundle = new Bundle();
        // Read at call time, so the request always uses the current login's id and token.
        bundle.putString("userId", UserInformation.getInstance().getUserId());
        bundle.putString("token", UserInformation.getInstance().getLoginToken());
        bundle.putString("platform", platform);
        return bundle;
    }

    /** Posts to the passport host's bind or unbind path; the bind info answered is kept and passed on with "msg". */
    private void post(Context context, String suffix, Bundle bundle, final ResultCallback<Map<String, String>> callback) {
        BusinessCallUtil.doPassportRequest(context, suffix, bundle, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject answer) {
                // "msg" is put after the data keys, so a data field named msg would be overwritten
                // by the top-level message.
                Map<String, String> bindInfo = JsonUtil.jsonObject2Map(answer.optJSONObject("data"));
                bindInfo.put("msg", answer.optString("msg"));
                // Stored before the callback runs, so code called from the callback already sees
                // the new bind states.
                GlobalUserInformation.getInstance().setBindInfo(bindInfo);
                // Success always reports code 1, whatever code the server answered.
                callback.onSuccess(1, bindInfo);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failures and errors pass through unchanged and leave the stored bind info as it
                // was.
                callback.onFailure(code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /**
     * These strings must match the ones passed to requestBind ("fb", "tw", "gp"), so a bind and
     * its unbind name the same platform.
     */
    private static String toPlatform(UserType userType) {
        if (UserType.GOOGLE_TYPE == userType) {
            return "gp";
        } else if (UserType.FACEBOOK_TYPE == userType) {
            return "fb";
        } else if (UserType.TWITTER_TYPE == userType) {
            return "tw";
        }
        return null;
    }

    private static String getString(Context context, String name) {
        // Looks the string resource up by its name at run time.
        return context.getString(ResourceUtils.getStringId(context, name));
    }
}
