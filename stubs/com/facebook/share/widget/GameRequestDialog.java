// Stand-in for the Facebook SDK's GameRequestDialog (com.facebook.share.widget): sends a game invitation with no
// UI from the logged-in Facebook user to the friends who play (the other users that logged in to this app), under a
// made request id. Needs a message and a logged-in user. A test makes the next one cancelled (cancelNext) or
// failed (errorNext).
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.share.model.GameRequestContent;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public final class GameRequestDialog {

    /** The next invitation is cancelled by the player. */
    public static boolean cancelNext;
    /** The next invitation fails with this message. */
    public static String errorNext;

    private static final AtomicLong NEXT_REQUEST = new AtomicLong(1);
    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(final GameRequestContent content) {
        final FacebookCallback<Result> target = callback;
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
                AccessToken token = AccessToken.getCurrentAccessToken();
                if (token == null) {
                    target.onError(new FacebookException("No user is logged in to Facebook."));
                } else if (content.getMessage() == null || content.getMessage().isEmpty()) {
                    target.onError(new FacebookException("Message must be specified in GameRequestContent."));
                } else if (cancel) {
                    target.onCancel();
                } else if (error != null) {
                    target.onError(new FacebookException(error));
                } else {
                    send(token, target);
                }
            }
        });
    }

    private static void send(AccessToken token, final FacebookCallback<Result> target) {
        GraphRequest.newMyFriendsRequest(token, new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray friends, GraphResponse response) {
                if (response.getError() != null) {
                    target.onError(new FacebookException(response.getError().getErrorMessage()));
                    return;
                }
                List<String> recipients = new ArrayList<>();
                for (int i = 0; i < friends.length(); i++) {
                    recipients.add(friends.optJSONObject(i).optString("id"));
                }
                target.onSuccess(new Result(String.valueOf(NEXT_REQUEST.getAndIncrement()), recipients));
            }
        }).executeAsync();
    }

    public static final class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}
