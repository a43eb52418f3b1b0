/*
 * Signing in takes two steps. signIn tries silentSignIn first. Only when that fails with status
 * SIGN_IN_REQUIRED does it store the callback in signInCallback and start the sign-in intent. The
 * hosting activity must then forward its result to onActivityResult on this same instance, which
 * turns the intent into a task. Both routes end in handleSignIn, and every finished task goes
 * through handleSignIn or handleException to reach onSuccess, onFailure or onError. signOut and
 * getLastSignedInAccount use the plain DEFAULT_SIGN_IN options instead of the client id options.
 */
package com.lanrato.riversdk.functions.googleplay.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.ResultCallback;

/**
 * Google 登录/注销: signs in for an id token and a server auth code of the game server's client id,
 * silently first; when Google answers SIGN_IN_REQUIRED, the activity starts Google's sign-in screen
 * for RC_SIGN_IN and hands its result to onActivityResult. The callback gets onSuccess(1, bundle)
 * (sign-in: "authCode" and "idToken"), onFailure(status code, msg) when Google refuses or the player
 * cancels, and onError(0, msg) when a call throws.
 */
public class GoogleLoginApi {

    public static final String TAG = "GoogleLoginApi";

    /**
     * Request code for startActivityForResult; onActivityResult ignores any other code, so the
     * activity may forward every result here.
     */
    public static final int RC_SIGN_IN = 9001;

    /**
     * Compared with ApiException.getStatusCode; only this status leads to the sign-in screen, and
     * any other failure of the silent try is reported through handleSignIn.
     */
    private static final int SIGN_IN_REQUIRED = 4;

    /**
     * Set only when the sign-in screen is started and never cleared, so it holds the callback of
     * the latest screen sign-in.
     */
    private ResultCallback<Bundle> signInCallback;

    public void signIn(final Activity activity, String serverClientId, final ResultCallback<Bundle> callback) {
        LogHelper.i(TAG, "signIn");
        // Catches only exceptions thrown while building the client and starting the silent
        // sign-in; failures that arrive later in the task go through handleSignIn.
        try {
            // The same client id is asked for both the id token and the server auth code, which
            // handleSignIn later puts into the bundle.
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(serverClientId)
                    .requestServerAuthCode(serverClientId)
                    .build();
            final GoogleSignInClient client = GoogleSignIn.getClient(activity, options);
            client.silentSignIn().addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {
                    // On success getException is null and the instanceof test is false, so a
                    // successful silent sign-in goes straight to handleSignIn.
                    if (task.getException() instanceof ApiException
                            && ((ApiException) task.getException()).getStatusCode() == SIGN_IN_REQUIRED) {
                        LogHelper.i(TAG, "signIn required: sign-in screen");
                        signInCallback = callback;
                        // The intent comes from the same client, so the screen asks for the same
                        // token and code as the silent try.
                        activity.startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
                    } else {
                        handleSignIn(task, callback);
                    }
                }
            });
        } catch (Exception e) {
            LogHelper.e(TAG, "signIn Exception = " + e);
            callback.onError(0, e.getMessage());
        }
    }

    /**
     * The sign-in screen's result: its account, or its failure (a cancel, also a screen backed out of).
     */
    public void onActivityResult(int requestCode, Intent data) {
        // A result with another request code, or one arriving before any screen sign-in, is
        // dropped without calling any callback.
        if (requestCode == RC_SIGN_IN && signInCallback != null) {
            handleSignIn(GoogleSignIn.getSignedInAccountFromIntent(data), signInCallback);
        }
    }

    private void handleSignIn(Task<GoogleSignInAccount> task, ResultCallback<Bundle> callback) {
        if (task.isSuccessful()) {
            GoogleSignInAccount account = task.getResult();
            Bundle bundle = new Bundle();
            bundle.putString("authCode", account.getServerAuthCode());
            bundle.putString("idToken", account.getIdToken());
            LogHelper.i(TAG, "signIn success");
            // Success always uses code 1, whether the account came from the silent try or from the
            // screen.
            callback.onSuccess(1, bundle);
        } else {
            handleException(task.getException(), callback);
        }
    }

    public void signOut(Activity activity, final ResultCallback<Bundle> callback) {
        LogHelper.i(TAG, "signOut");
        try {
            // Builds a fresh client with DEFAULT_SIGN_IN; the client id options from signIn are
            // not needed to sign out.
            GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        LogHelper.i(TAG, "signOut success");
                        // The bundle is empty; a caller that needs a message adds its own.
                        callback.onSuccess(1, new Bundle());
                    } else {
                        handleException(task.getException(), callback);
                    }
                }
            });
        } catch (Exception e) {
            LogHelper.e(TAG, "signOut Exception = " + e);
            callback.onError(0, e.getMessage());
        }
    }

    /**
     * The account of the last sign-in ("id" and "name"), or null when signed out.
     */
    public Bundle getLastSignedInAccount(Context context) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        // GoogleSignIn gives null when no account is signed in on this device.
        if (account == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("id", account.getId());
        bundle.putString("name", account.getDisplayName());
        return bundle;
    }

    private void handleException(Exception e, ResultCallback<Bundle> callback) {
        // An ApiException passes its status code to onFailure. Anything else becomes onError with
        // code 0 and String.valueOf(e), which is "null" when the task carries no exception.
        if (e instanceof ApiException) {
            LogHelper.w(TAG, "google api failed: " + e.getMessage());
            callback.onFailure(((ApiException) e).getStatusCode(), e.getMessage());
        } else {
            LogHelper.e(TAG, "google api error: " + e);
            callback.onError(0, String.valueOf(e));
        }
    }
}
