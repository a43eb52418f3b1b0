package com.lanrato.riversdk.functions.googleplay.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.ResultCallback;

/**
 * Started for a result by GooglePlayAuthHandler with the extras SERVER_CLIENT_ID and REQUEST_CODE
 * (80000 signs in, 80001 signs out); a sign-in that Google's sign-in screen must make is started from
 * here and answers in onActivityResult. It finishes with 30003 (success: "authCode" and "idToken" for a
 * sign-in, "code" and "msg" for a sign-out), 30002 (failed or cancelled, with "msg") or 30004 (an
 * error was caught, with "msg").
 */
public class GoogleActivity extends Activity {

    public static final String TAG = "GoogleActivity";

    public static final int RESULT_FAILED = 30002;
    public static final int RESULT_SUCCESS = 30003;
    public static final int RESULT_ERROR = 30004;

    private static final int REQUEST_LOGOUT = 80001;

    private GoogleLoginApi loginApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String serverClientId = intent.getStringExtra("SERVER_CLIENT_ID");
        final int requestCode = intent.getIntExtra("REQUEST_CODE", 80000);
        LogHelper.i(TAG, "onCreate requestCode=" + requestCode);

        loginApi = new GoogleLoginApi();
        ResultCallback<Bundle> callback = new ResultCallback<Bundle>() {
            @Override
            public void onSuccess(int code, Bundle data) {
                Intent result = new Intent();
                result.putExtras(data);
                if (requestCode == REQUEST_LOGOUT) {
                    result.putExtra("code", String.valueOf(code));
                    result.putExtra("msg", getString(ResourceUtils.getStringId(GoogleActivity.this, "social_gp_logout_success")));
                }
                finishWith(RESULT_SUCCESS, result);
            }

            @Override
            public void onFailure(int code, String msg) {
                finishWith(RESULT_FAILED, new Intent().putExtra("msg", msg));
            }

            @Override
            public void onError(int code, String msg) {
                finishWith(RESULT_ERROR, new Intent().putExtra("msg", msg));
            }
        };
        if (requestCode == REQUEST_LOGOUT) {
            loginApi.signOut(this, callback);
        } else {
            loginApi.signIn(this, serverClientId, callback);
        }
    }

    /** Google's sign-in screen answers here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loginApi.onActivityResult(requestCode, data);
    }

    private void finishWith(int resultCode, Intent data) {
        LogHelper.i(TAG, "finish resultCode=" + resultCode);
        setResult(resultCode, data);
        finish();
    }
}
