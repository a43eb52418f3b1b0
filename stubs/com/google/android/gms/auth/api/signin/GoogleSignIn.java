// Stand-in for Play services' GoogleSignIn (com.google.android.gms.auth.api.signin): hands out sign-in clients,
// keeps the last signed-in account and reads the sign-in screen's answer.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    static GoogleSignInAccount lastSignedIn;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** The account in SignInScreenActivity's answer; none (a cancel, or no answer): SIGN_IN_CANCELLED (12501). */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String[] account = data == null ? null : data.getStringArrayExtra("account");
        if (account == null) {
            return Task.forException(new ApiException(12501, "Sign in cancelled"));
        }
        return Task.forResult(new GoogleSignInAccount(account[0], account[1], account[2], account[3]));
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }
}
