/*
 * Wraps the social features the game calls and turns each answer into a result code and a string
 * map built by result(), so every value is a string. Facebook shares, friend lists and invites go
 * through FacebookWrapper, and each of its onSuccess, onCancel and onFailed answers maps to 1, -1
 * or 0. Shares to other apps skip the Facebook SDK: an ACTION_SEND intent is aimed at the app's
 * package once isInstalled has found it. getDeepLinkData reads the caller's intent first, then the
 * stored deep link URL, and reports through a ResultCallback instead of an SDKCallback.
 */
package com.lanrato.riversdk.core.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.functions.facebook.FacebookWrapper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 社交分享: a link shared to a social app (Facebook through its SDK, the others handed to their app),
 * the Facebook friends who play, Facebook game invites, and the deep link the game was opened with.
 * Results: 1 success, 0 failure, -1 cancelled, with the message under "msg".
 */
public class SocialShareManager {

    public static final String TAG = "SocialShareManager";

    private static volatile SocialShareManager instance;

    private SocialShareManager() {
    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls lock-free, and the
     * volatile field makes sure another thread never sees a half-built instance.
     */
    public static SocialShareManager getInstance() {
        if (instance == null) {
            synchronized (SocialShareManager.class) {
                if (instance == null) {
                    instance = new SocialShareManager();
                }
            }
        }
        return instance;
    }

    public void shareToSocialApp(final Activity activity, String title, String msg, SocialType socialType, String url, final SDKCallback callback) {
        LogHelper.i(TAG, "shareToSocialApp socialType=" + socialType + " url=" + url);
        // Facebook posts through the SDK's share dialog, so its answer arrives later in the
        // callback; the return below keeps it off the intent path.
        if (SocialType.FACEBOOK == socialType) {
            FacebookWrapper.getInstance().shareLink(activity, url, msg, new FacebookWrapper.FBCallback<Bundle>() {
                @Override
                public void onSuccess(Bundle data) {
                    Map<String, String> map = result(getString(activity, "social_share_success"));
                    // The map from result() is a mutable HashMap, so the post id from
                    // FacebookWrapper's Bundle can be added next to the message.
                    map.put("postId", data.getString("postId"));
                    callback.onResult(1, map);
                }

                @Override
                public void onCancel() {
                    callback.onResult(-1, result(getString(activity, "r1_user_cancel")));
                }

                @Override
                public void onFailed(int code, String errorMsg) {
                    // Only the message reaches the caller; the Facebook error code is dropped and
                    // the result is 0.
                    callback.onResult(0, result(errorMsg));
                }
            });
            return;
        }
        // With msg "Join me" and url "u" the text is "Join me\nu"; an empty or null msg sends just
        // "u".
        String text = StringVerifyUtil.isNotEmpty(msg) ? msg + "\n" + url : url;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Setting the package skips the chooser, so the send goes only to that app; without it,
        // startActivity would throw ActivityNotFoundException.
        intent.setPackage(socialType.getPackageName());
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Built before the install check because both the not-installed branch and the catch below
        // report this same message, formatted with the app's name.
        String absent = activity.getString(ResourceUtils.getStringId(activity, "social_app_absent"), socialType.getAppName());
        if (!isInstalled(activity, socialType.getPackageName())) {
            LogHelper.w(TAG, "shareToSocialApp " + absent);
            callback.onResult(0, result(absent));
            return;
        }
        try {
            activity.startActivity(intent);
            // Success means the target app opened; whether the user actually posts is never
            // reported back.
            callback.onResult(1, result(getString(activity, "social_share_success")));
        } catch (ActivityNotFoundException e) {
            LogHelper.w(TAG, "shareToSocialApp " + e);
            // Reached when the app is installed but has no activity for a text/plain send.
            callback.onResult(0, result(absent));
        }
    }

    /** The Facebook friends who play, as a JSON array of {"id","name"} under "friends". */
    public void getFBFriendInfo(final Activity activity, final SDKCallback callback) {
        LogHelper.i(TAG, "getFBFriendInfo");
        FacebookWrapper.getInstance().getFriendsWhoPlay(activity, new FacebookWrapper.FBCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray friends) {
                Map<String, String> map = result(getString(activity, "social_friends_success"));
                // The JSON array is stored as text because the map holds only strings.
                map.put("friends", friends.toString());
                callback.onResult(1, map);
            }

            @Override
            public void onCancel() {
                callback.onResult(-1, result(getString(activity, "r1_user_cancel")));
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onResult(0, result(msg));
            }
        });
    }

    /** Invites the Facebook friends; the answer holds the "requestId" and the "recipients". */
    public void inviteFBFriends(final Activity activity, String title, String content, final SDKCallback callback) {
        LogHelper.i(TAG, "inviteFBFriends");
        FacebookWrapper.getInstance().inviteFriends(activity, title, content, new FacebookWrapper.FBCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {
                Map<String, String> map = result(getString(activity, "social_invite_success"));
                map.put("requestId", data.getString("requestId"));
                // Already a comma-joined id list, made by FacebookWrapper.inviteFriends.
                map.put("recipients", data.getString("recipients"));
                callback.onResult(1, map);
            }

            @Override
            public void onCancel() {
                callback.onResult(-1, result(getString(activity, "r1_user_cancel")));
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onResult(0, result(msg));
            }
        });
    }

    /**
     * The deep link of the given intent, or else the one kept from the intent the game was opened
     * with: its "url" and its query parameters as a JSON object under "params". None is a failure.
     */
    public void getDeepLinkData(Activity activity, Intent intent, ResultCallback<Map<String, String>> callback) {
        // A passed intent with data wins; a null intent or one without data falls back to the link
        // kept at launch.
        Uri data = intent == null ? null : intent.getData();
        String url = data != null ? data.toString() : UserInformation.getInstance().getDeepLinkURL();
        LogHelper.i(TAG, "getDeepLinkData url=" + url);
        // No link at all is a failure with code 0, and the callback's success side is never
        // called.
        if (StringVerifyUtil.isEmpty(url)) {
            callback.onFailure(0, getString(activity, "social_no_deeplink"));
            return;
        }
        Uri uri = Uri.parse(url);
        JSONObject params = new JSONObject();
        try {
            // getQueryParameterNames throws for opaque URIs such as "mailto:a", so only
            // hierarchical ones are read; an opaque link still succeeds with "params" as "{}".
            if (uri.isHierarchical()) {
                for (String name : uri.getQueryParameterNames()) {
                    // getQueryParameter returns the first decoded value, so "?a=1&a=2" gives
                    // {"a":"1"}.
                    params.put(name, uri.getQueryParameter(name));
                }
            }
        } catch (Exception e) {
            // A failure part-way keeps the parameters read so far, and the link is still reported
            // as a success.
            LogHelper.e(TAG, "getDeepLinkData Exception = " + e);
        }
        Map<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("params", params.toString());
        callback.onSuccess(1, map);
    }

    /**
     * True when PackageManager can resolve the package, false on NameNotFoundException.
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns a fresh mutable map each time, so callers can add their own keys to it.
     */
    private static Map<String, String> result(String msg) {
        Map<String, String> map = new HashMap<>();
        map.put("msg", msg);
        return map;
    }

    /**
     * Looks up a string resource by its name through ResourceUtils.
     */
    private static String getString(Context context, String name) {
        return context.getString(ResourceUtils.getStringId(context, name));
    }
}
