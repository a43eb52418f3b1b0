/*
 * Shares a role's image on Facebook in two stages: facebookShareWithImage checks the file, and the
 * static recordShare posts the share to the app host and runs its Runnable only when the server
 * accepts. That Runnable calls sharePhoto, which hands the file to FacebookWrapper. The
 * singleton's appHost and secretKey start empty and are set by init, which therefore has to run
 * before a share. Every ending, whether early, from the server or from Facebook, goes through the
 * one ShareCallback.
 */
package com.lanrato.riversdk.core.facebook.share;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.MD5Util;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.net.DoRequestUtil;
import com.lanrato.riversdk.functions.facebook.FacebookWrapper;

import org.json.JSONObject;

import java.io.File;

/**
 * Facebook 角色分享: with the image file present, records the share of a role with the social app
 * host (FBSOCIAL_APP_HOST), signed with SECRETKEY, then shares the image at the path through
 * Facebook. onFinished gets 1 (shared), -1 (cancelled) or 0 (no image, refused by the server, or the
 * share failed) with its message.
 */
public class FacebookShare {

    public static final String TAG = "FacebookShare";

    public interface ShareCallback {
        void onFinished(int code, String msg);
    }

    private static volatile FacebookShare instance;

    /**
     * Empty until init; recordShare appends "share" to it, so a share before init posts to the
     * bare path "share".
     */
    private String appHost = "";
    private String secretKey = "";

    private FacebookShare() {
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance.
     */
    public static FacebookShare getInstance() {
        if (instance == null) {
            synchronized (FacebookShare.class) {
                if (instance == null) {
                    instance = new FacebookShare();
                }
            }
        }
        return instance;
    }

    /**
     * A missing key leaves the value empty rather than null.
     */
    public void init(Bundle bundle) {
        appHost = bundle.getString("FBSOCIAL_APP_HOST", "");
        secretKey = bundle.getString("SECRETKEY", "");
    }

    public void facebookShareWithImage(final Activity activity, String id, String serverId, String roleId, String roleName, final String path, final ShareCallback callback) {
        LogHelper.i(TAG, "facebookShareWithImage id=" + id + " roleId=" + roleId);
        // A null path, a directory or an absent file fails here, before any request is sent.
        if (path == null || !new File(path).isFile()) {
            callback.onFinished(0, activity.getString(ResourceUtils.getStringId(activity, "social_image_missing")));
            return;
        }
        // The server record comes first: the photo is shared only from inside the Runnable, after
        // the server has answered with result 1.
        recordShare(activity, appHost, secretKey, "facebook", id, serverId, roleId, roleName, new Runnable() {
            @Override
            public void run() {
                sharePhoto(activity, path, callback);
            }
        }, callback);
    }

    /**
     * Records the share of a role for the platform with appHost + "share", signed with secretKey
     * (MD5 of userId + id + serverId + roleId + time + key); once recorded, onRecorded runs, while a
     * refusal or a network error ends the callback with 0 and its message. KakaoShare records the same way.
     */
    public static void recordShare(Activity activity, String appHost, String secretKey, String platform, String id, String serverId,
                                   String roleId, String roleName, final Runnable onRecorded, final ShareCallback callback) {
        String userId = UserInformation.getInstance().getUserId();
        String time = CommonUtils.getSystemTimeMillis();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("token", UserInformation.getInstance().getLoginToken());
        bundle.putString("platform", platform);
        bundle.putString("id", id);
        bundle.putString("serverId", serverId);
        bundle.putString("roleId", roleId);
        bundle.putString("roleName", roleName);
        bundle.putString("time", time);
        // The sign covers userId, id, serverId, roleId and time, but not token, platform or
        // roleName; for userId "7", id "a", serverId "s1", roleId "r9" and time "1700", the MD5
        // input is "7as1r91700" followed by the key.
        bundle.putString("sign", MD5Util.getMd5(userId + id + serverId + roleId + time + secretKey));
        DoRequestUtil.getInstance().doPostRequest(activity, appHost + "share", new RequestEntity(bundle), new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject answer) {
                // optInt gives 0 when result is absent or not a number, so such an answer also
                // counts as a refusal.
                if (answer.optInt("result") != 1) {
                    LogHelper.w(TAG, platform + " share record refused msg=" + answer.optString("msg"));
                    callback.onFinished(0, answer.optString("msg"));
                    return;
                }
                // NetCallback answers on the main thread, so the Runnable, and any UI it starts,
                // runs there.
                onRecorded.run();
            }

            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, platform + " share record error msg=" + msg);
                callback.onFinished(0, msg);
            }
        });
    }

    /**
     * Maps the three FacebookWrapper outcomes to 1, -1 and 0; the success and cancel messages come
     * from the app's strings, while a failure passes on Facebook's own message.
     */
    private void sharePhoto(final Activity activity, String path, final ShareCallback callback) {
        FacebookWrapper.getInstance().facebookSharePhoto(activity, path, new FacebookWrapper.FBCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {
                callback.onFinished(1, activity.getString(ResourceUtils.getStringId(activity, "social_share_success")));
            }

            @Override
            public void onCancel() {
                callback.onFinished(-1, activity.getString(ResourceUtils.getStringId(activity, "r1_user_cancel")));
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onFinished(0, msg);
            }
        });
    }
}
