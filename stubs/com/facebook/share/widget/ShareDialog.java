// Stand-in for the Facebook SDK's ShareDialog (com.facebook.share.widget): shares content with no UI and posts it
// under a made post id; content that cannot be shared is an error. A test makes the next share cancelled by the
// player (cancelNext) or failed (errorNext).
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import java.util.concurrent.atomic.AtomicLong;

public final class ShareDialog {

    /** The next share is cancelled by the player. */
    public static boolean cancelNext;
    /** The next share fails with this message. */
    public static String errorNext;

    private static final AtomicLong NEXT_POST = new AtomicLong(1);
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(final ShareContent content) {
        final FacebookCallback<Sharer.Result> target = callback;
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
                String invalid = content.invalidReason();
                if (invalid != null) {
                    target.onError(new FacebookException(invalid));
                } else if (cancel) {
                    target.onCancel();
                } else if (error != null) {
                    target.onError(new FacebookException(error));
                } else {
                    AccessToken token = AccessToken.getCurrentAccessToken();
                    String poster = token == null ? "0" : token.getUserId();
                    target.onSuccess(new Sharer.Result(poster + "_" + NEXT_POST.getAndIncrement()));
                }
            }
        });
    }
}
