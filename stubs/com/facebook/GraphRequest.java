// Stand-in for the Facebook SDK's GraphRequest (com.facebook): "/me" (id and name of the token's user) and
// "/me/friends" (the other Facebook users who play this app), answered on the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Never contacts Facebook, unlike the SDK's Graph calls: it answers from the tokens issued in this
 * process, treats every other user who has logged in as a friend, and makes each name from the
 * user's id.
 */
public final class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback meCallback;
    private final GraphJSONArrayCallback friendsCallback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback meCallback, GraphJSONArrayCallback friendsCallback) {
        this.accessToken = accessToken;
        this.meCallback = meCallback;
        this.friendsCallback = friendsCallback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback, null);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, null, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
    }

    private void execute() {
        if (!AccessToken.isValid(accessToken)) {
            GraphResponse response = new GraphResponse(new FacebookRequestError("Invalid OAuth access token."));
            if (meCallback != null) {
                meCallback.onCompleted(null, response);
            } else {
                friendsCallback.onCompleted(null, response);
            }
            return;
        }
        GraphResponse response = new GraphResponse(null);
        if (meCallback != null) {
            meCallback.onCompleted(user(accessToken.getUserId()), response);
        } else {
            JSONArray friends = new JSONArray();
            for (String id : AccessToken.playersOtherThan(accessToken.getUserId())) {
                friends.put(user(id));
            }
            friendsCallback.onCompleted(friends, response);
        }
    }

    /** A user's public profile: the id and a name made from it. */
    private static JSONObject user(String id) {
        try {
            return new JSONObject().put("id", id).put("name", "Facebook User " + id);
        } catch (JSONException e) {
            throw new FacebookException(e.toString());
        }
    }
}
