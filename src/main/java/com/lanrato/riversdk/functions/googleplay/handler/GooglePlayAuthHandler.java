/*
 * Connects the SDK's auth interface to a sign-in activity, GoogleActivity. auth stores the
 * caller's listener, then starts GoogleActivity for a result with request code 80000 to sign in or
 * 80001 to sign out, passing the config's app id as SERVER_CLIENT_ID. The host has to forward
 * onActivityResult here. The request code then picks login or logout handling, and the result code
 * picks success, failure, error or cancel, each reported to the stored listener. GET_PROFILE fails
 * at once without starting an activity. Because only one listener is held, a second auth call made
 * before a result arrives receives the first call's result.
 */
package com.lanrato.riversdk.functions.googleplay.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.auth.AuthHandler;
import com.lanrato.riversdk.core.auth.listener.AuthListener;
import com.lanrato.riversdk.core.auth.model.AuthPlatformInfo;
import com.lanrato.riversdk.core.auth.model.AuthType;
import com.lanrato.riversdk.functions.googleplay.login.GoogleActivity;
import com.lanrato.riversdk.functions.googleplay.login.GoogleLoginApi;

public class GooglePlayAuthHandler extends AuthHandler {
    public static final String TAG = "GooglePlayAuthHandler";
    public GoogleLoginApi loginApi;
    private int type; // 当前调用的类型
    /**
     * Set by each auth call and read by every result handler, each of which does nothing when it
     * is null.
     */
    private AuthListener<Bundle> authListener;

    public GooglePlayAuthHandler() {
        loginApi = new GoogleLoginApi();
    }

    @Override
    public void init(Activity activity, AuthPlatformInfo.PlatformConfig gpConfig, AuthListener<Integer> authListener) {
        // Reports 1 as success straight away without reading the activity or config, so sign-in
        // needs no setup step before auth.
        if (authListener != null) {
            authListener.onSuccess(1);
        }
    }

    @Override
    public void auth(Activity activity, AuthPlatformInfo.PlatformConfig gpConfig, int type, AuthListener<Bundle> authListener) {
        LogHelper.d(TAG, "login");
        // These are stored because the outcome arrives later through a separate onActivityResult
        // call, which must reach this same caller.
        this.type = type;
        this.authListener = authListener;

        // type == 1, 注销； type == 2, 获取 profile（不支持）； 其他, 登录
        switch (type) {
            case AuthType.DEAUTHORIZE:
                // onActivityResult matches 80001 to send the result into logout handling; gpConfig
                // must be non-null on this path and on the default path.
                startActivity(activity, gpConfig.getAppId(), 80001);
                break;
            case AuthType.GET_PROFILE:
                // 谷歌不支持profile信息调用，统一按失败处理
                if (this.authListener != null) {
                    this.authListener.onFailure(80002, "GOOGLEPLAY NOT SUPPORT GET_PROFILE!!");
                }
                break;
            default:
                // Every type other than DEAUTHORIZE and GET_PROFILE, unknown values included,
                // starts sign-in with request code 80000.
                startActivity(activity, gpConfig.getAppId(), 80000);
                break;
        }
    }

    @Override
    public void dispose(Context context) {
    }

    private void startActivity(Activity activity, String serverClientId, int requestCode) {
        Intent intent = new Intent(activity, GoogleActivity.class);
        intent.putExtra("SERVER_CLIENT_ID", serverClientId);
        // The same code goes both into the intent and to startActivityForResult, so GoogleActivity
        // can see which operation it serves and the result comes back tagged with it.
        intent.putExtra("REQUEST_CODE", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogHelper.i(TAG, "onActivityResult");
        // Results with any other request code are ignored, so results meant for other components
        // can safely pass through here.
        if (requestCode == 80000) {
            handleActivityResultByLogin(activity, requestCode, resultCode, data);
        } else if (requestCode == 80001) {
            handleActivityResultByLogout(activity, requestCode, resultCode, data);
        }
    }

    private void handleActivityResultByLogin(Activity activity, int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case GoogleActivity.RESULT_FAILED: // failed
                handleLoginFailed(activity, data);
                break;

            case GoogleActivity.RESULT_SUCCESS: // success
                handleLoginSuccess(activity, data);
                break;

            case GoogleActivity.RESULT_ERROR: // catch an error, so login failed
                handleLoginError(activity);
                break;

            case Activity.RESULT_CANCELED: // the user left the sign-in activity
                if (authListener != null) {
                    authListener.onCancel();
                }
                break;

            // Any other result code produces no callback at all.
            default:
                break;
        }
    }

    private void handleLoginSuccess(Activity activity, Intent data) {
        if (authListener != null) {
            Bundle bundle = new Bundle();
            // Without a result intent there is no code or token, so a success with null data is
            // reported as the same failure as RESULT_ERROR, code 80003.
            if (data != null) {
                String authCode = data.getStringExtra("authCode");
                String idToken = data.getStringExtra("idToken");
                bundle.putString("authCode", authCode);
                bundle.putString("idToken", idToken);
                bundle.putString("msg", activity.getString(ResourceUtils.getStringId(activity, "r1_gp_login_success")));
                authListener.onSuccess(bundle);
            } else {
                handleLoginError(activity);
            }
        }
    }

    private void handleLoginError(Activity activity) {
        if (authListener != null) {
            String signInFailedMsg = activity.getString(ResourceUtils.getStringId(activity, "r1_gp_login_fail"));
            authListener.onFailure(80003, signInFailedMsg);
        }
    }

    private void handleLoginFailed(Activity activity, Intent data) {
        if (authListener != null) {
            // A missing or empty message falls back to the resource text: for example, null data
            // gives "", isEmpty is true, and the connect-fail text is reported with 80002, the
            // same code the GET_PROFILE refusal uses.
            String msg = (data == null ? "" : data.getStringExtra("msg"));
            String conntectFailMsg = activity.getString(ResourceUtils.getStringId(activity, "r1_gp_service_connect_fail"));
            msg = StringVerifyUtil.isEmpty(msg) ? conntectFailMsg : msg;
            authListener.onFailure(80002, msg);
        }
    }

    private void handleActivityResultByLogout(Activity activity, int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case GoogleActivity.RESULT_FAILED: // logout failed
                handleLogoutFailed(activity, data);
                break;

            case GoogleActivity.RESULT_SUCCESS: // logout succ
                handleLogoutSuccess(activity, data);
                break;

            case GoogleActivity.RESULT_ERROR: // catch an error, logout failed.
                handleLogoutError(activity);
                break;

            case Activity.RESULT_CANCELED:
                if (authListener != null) {
                    authListener.onCancel();
                }
                break;

            default:
                break;
        }
    }

    private void handleLogoutSuccess(Activity activity, Intent data) {
        if (authListener != null) {
            Bundle bundle = new Bundle();
            // Unlike login, a logout success with null data is still reported as success, with an
            // empty bundle.
            if (data != null) {
                bundle.putString("code", data.getStringExtra("code"));
                bundle.putString("msg", data.getStringExtra("msg"));
            }
            authListener.onSuccess(bundle);
        }
    }

    private void handleLogoutError(Activity activity) {
        if (authListener != null) {
            String failedMsg = activity.getString(ResourceUtils.getStringId(activity, "r1_gp_logout_fail"));
            authListener.onFailure(80007, failedMsg);
        }
    }

    private void handleLogoutFailed(Activity activity, Intent data) {
        if (authListener != null) {
            String msg = (data == null ? "" : data.getStringExtra("msg"));
            String conntectFailMsg = activity.getString(ResourceUtils.getStringId(activity, "r1_gp_service_connect_fail"));
            // Uses the same fallback as the login failure path but reports code 80006, so callers
            // can tell a logout failure from a login failure.
            msg = StringVerifyUtil.isEmpty(msg) ? conntectFailMsg : msg;
            authListener.onFailure(80006, msg);
        }
    }

}
