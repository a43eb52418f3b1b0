/*
 * A singleton that sits between the game and the Facebook SDK. initFacebookSDK runs first and sets
 * up the SDK and app events. Each operation then registers a Facebook callback or starts a Graph
 * request, and turns the answer into onSuccess, onCancel or onFailed on the caller's FBCallback.
 * Login chains a Graph "me" request before it reports success. Photo and link shares both go
 * through the private share() helper with one ShareDialog. getFriendsWhoPlay needs the access
 * token that a login leaves behind.
 */
package com.lanrato.riversdk.functions.facebook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;

/**
 * Facebook SDK 的封装: 初始化, 登录, 事件上报, 分享图片和链接, 在玩的好友, 游戏邀请.
 * Every result reaches the FBCallback on the main thread: onSuccess, onCancel, or onFailed(0, msg).
 */
public class FacebookWrapper {

    public static final String TAG = "FacebookWrapper";

    /** Facebook 结果回调 */
    public interface FBCallback<T> {
        void onSuccess(T data);

        void onCancel();

        /**
         * Every failure in this class passes code 0. The message comes from the Facebook error or
         * from a string resource.
         */
        void onFailed(int code, String msg);
    }

    private static volatile FacebookWrapper instance;

    private FacebookWrapper() {
    }

    /**
     * Double-checked locking on a volatile field, so one instance is shared across threads.
     */
    public static FacebookWrapper getInstance() {
        if (instance == null) {
            synchronized (FacebookWrapper.class) {
                if (instance == null) {
                    instance = new FacebookWrapper();
                }
            }
        }
        return instance;
    }

    public void initFacebookSDK(Activity activity) {
        LogHelper.i(TAG, "initFacebookSDK");
        // The application context is used, so the SDK holds no reference to the activity.
        // Initialization comes before activateApp, which logs the app's activation.
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        AppEventsLogger.activateApp(activity.getApplication());
    }

    /**
     * Facebook 登录: onSuccess gets the Facebook user's "userId", "token" and "name".
     */
    public void login(final Activity activity, final FBCallback<Bundle> callback) {
        LogHelper.i(TAG, "login");
        LoginManager.getInstance().registerCallback(new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                final AccessToken accessToken = loginResult.getAccessToken();
                // The access token alone has no display name, so success waits for this Graph "me"
                // request, which runs asynchronously.
                GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (response.getError() != null) {
                            LogHelper.w(TAG, "login me request error: " + response.getError().getErrorMessage());
                            // A failed "me" request fails the whole login, even though Facebook
                            // itself accepted it.
                            callback.onFailed(0, response.getError().getErrorMessage());
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("userId", accessToken.getUserId());
                        bundle.putString("token", accessToken.getToken());
                        // optString gives "" when the profile has no name.
                        bundle.putString("name", object.optString("name"));
                        LogHelper.i(TAG, "login success userId=" + accessToken.getUserId());
                        callback.onSuccess(bundle);
                    }
                }).executeAsync();
            }

            @Override
            public void onCancel() {
                LogHelper.i(TAG, "login cancel");
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                LogHelper.w(TAG, "login error: " + error.getMessage());
                callback.onFailed(0, error.getMessage());
            }
        });
        // user_friends is requested here because the friends request in getFriendsWhoPlay needs
        // it.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
    }

    /** 首次付费事件上报 */
    public void logPurchaseEvent(Context context) {
        LogHelper.i(TAG, "logPurchaseEvent");
        // Logs the custom event "first_purchase"; the caller decides when the first purchase has
        // happened.
        AppEventsLogger.newLogger(context).logEvent("first_purchase");
    }

    /**
     * 分享本地图片: the file at path, decoded to a bitmap; a path to no image file is a failure.
     */
    public void facebookSharePhoto(Activity activity, String path, FBCallback<Bundle> callback) {
        LogHelper.i(TAG, "facebookSharePhoto path=" + path);
        Bitmap bitmap = null;
        // isFile rules out missing paths and directories. decodeFile returns null for a file that
        // is not an image, which leads to the same failure below.
        if (StringVerifyUtil.isNotEmpty(path) && new File(path).isFile()) {
            bitmap = BitmapFactory.decodeFile(path);
        }
        if (bitmap == null) {
            callback.onFailed(0, activity.getString(ResourceUtils.getStringId(activity, "social_image_missing")));
            return;
        }
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
        // Shares one photo through the same share dialog that link shares use.
        share(activity, new SharePhotoContent.Builder().addPhoto(photo).build(), callback);
    }

    /** 分享链接, with the text as its quote */
    public void shareLink(Activity activity, String url, String quote, FBCallback<Bundle> callback) {
        LogHelper.i(TAG, "shareLink url=" + url);
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(url == null ? null : Uri.parse(url))
                .setQuote(quote)
                .build();
        share(activity, content, callback);
    }

    private void share(Activity activity, ShareContent content, final FBCallback<Bundle> callback) {
        // A new dialog and callback are made on each call, so each share's answer goes only to its
        // own caller.
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogHelper.i(TAG, "share success postId=" + result.getPostId());
                Bundle bundle = new Bundle();
                // The post id is put in the Bundle as Facebook returns it; SocialShareManager
                // copies it into its map.
                bundle.putString("postId", result.getPostId());
                callback.onSuccess(bundle);
            }

            @Override
            public void onCancel() {
                LogHelper.i(TAG, "share cancel");
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                LogHelper.w(TAG, "share error: " + error.getMessage());
                callback.onFailed(0, error.getMessage());
            }
        });
        shareDialog.show(content);
    }

    /**
     * 在玩游戏的好友: onSuccess gets the friends as a JSON array of {"id", "name"}. Needs a Facebook login.
     */
    public void getFriendsWhoPlay(Activity activity, final FBCallback<JSONArray> callback) {
        LogHelper.i(TAG, "getFriendsWhoPlay");
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // No current token means no Facebook login, so this fails at once, before any request is
        // made.
        if (accessToken == null) {
            callback.onFailed(0, activity.getString(ResourceUtils.getStringId(activity, "social_fb_not_login")));
            return;
        }
        // The friends request runs asynchronously and returns the friends that Facebook shares
        // with the app, as an array of JSON objects.
        GraphRequest.newMyFriendsRequest(accessToken, new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray objects, GraphResponse response) {
                if (response.getError() != null) {
                    LogHelper.w(TAG, "getFriendsWhoPlay error: " + response.getError().getErrorMessage());
                    callback.onFailed(0, response.getError().getErrorMessage());
                } else {
                    // The array goes to the caller exactly as Graph returned it.
                    callback.onSuccess(objects);
                }
            }
        }).executeAsync();
    }

    /**
     * 邀请好友: onSuccess gets the "requestId" and the "recipients" (comma separated ids).
     */
    public void inviteFriends(Activity activity, String title, String message, final FBCallback<Bundle> callback) {
        LogHelper.i(TAG, "inviteFriends title=" + title);
        GameRequestDialog dialog = new GameRequestDialog(activity);
        dialog.registerCallback(new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                LogHelper.i(TAG, "invite success requestId=" + result.getRequestId());
                Bundle bundle = new Bundle();
                bundle.putString("requestId", result.getRequestId());
                // The recipient ids are joined with commas, so ["1","2"] becomes "1,2".
                bundle.putString("recipients", TextUtils.join(",", result.getRequestRecipients()));
                callback.onSuccess(bundle);
            }

            @Override
            public void onCancel() {
                LogHelper.i(TAG, "invite cancel");
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                LogHelper.w(TAG, "invite error: " + error.getMessage());
                callback.onFailed(0, error.getMessage());
            }
        });
        // Shows Facebook's game request dialog with the given title and message. The friends to
        // invite are picked in that dialog.
        dialog.show(new GameRequestContent.Builder().setTitle(title).setMessage(message).build());
    }
}
