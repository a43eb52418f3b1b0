// Stand-in for the Facebook SDK's LoginManager (com.facebook.login): a login with no UI. The player signed in to
// Facebook on the device is userId (made at the first login when null); a login hands back that user's current
// token, or a newly made one. A test makes the next login cancelled (cancelNext) or failed (errorNext).
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.UUID;

public final class LoginManager {

    /** The Facebook user signed in on the device; null: the next login makes one. */
    public static String userId;
    /** The next login is cancelled by the player. */
    public static boolean cancelNext;
    /** The next login fails with this message. */
    public static String errorNext;

    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        final boolean cancel = cancelNext;
        final String error = errorNext;
        cancelNext = false;
        errorNext = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (cancel) {
                    target.onCancel();
                } else if (error != null) {
                    target.onError(new FacebookException(error));
                } else {
                    target.onSuccess(new LoginResult(logIn()));
                }
            }
        });
    }

    private static synchronized AccessToken logIn() {
        if (userId == null) {
            userId = String.valueOf(100000000000000L + new SecureRandom().nextInt(Integer.MAX_VALUE));
        }
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current == null || !current.getUserId().equals(userId)) {
            current = new AccessToken(UUID.randomUUID().toString().replace("-", ""), userId);
            AccessToken.setCurrentAccessToken(current);
        }
        return current;
    }
}
