/*
 * A thin facade: the constructor fixes one RiverSDKBaseApi delegate, and every method passes its
 * arguments unchanged to that delegate's method of the same name. This holds for the SDK actions
 * (init, login, logout, user center, server report, purchase) and for the activity lifecycle and
 * result events alike. This object keeps no other state, so whatever persists between calls lives
 * in the delegate.
 */
package com.lanrato.riversdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.api.RiverSDKBaseApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.global.GlobalSDKApi;

/**
 * The game's entry to the SDK: new RiverSDKApi("global") hands each call on to the global
 * edition (GlobalSDKApi), the only edition this build holds.
 */
public class RiverSDKApi {

    public static final String TAG = "RiverSDKApi";

    public static final String EDITION_GLOBAL = "global";

    /**
     * It is final and set once, so every call on one RiverSDKApi reaches the same delegate object.
     */
    private final RiverSDKBaseApi sdkApi;

    public RiverSDKApi(String edition) {
        // Calling equals on the constant keeps a null edition from throwing; null is logged as
        // unknown, like any other value.
        if (!EDITION_GLOBAL.equals(edition)) {
            LogHelper.e(TAG, "unknown edition " + edition + ", the global edition is used");
        }
        // Each RiverSDKApi makes its own GlobalSDKApi, so two instances do not share a delegate
        // object.
        sdkApi = new GlobalSDKApi();
    }

    public void sqSDKInit(Activity activity, SDKCallback callback) {
        sdkApi.sqSDKInit(activity, callback);
    }

    public void sqSDKAutoLogin(Activity activity, SDKCallback callback) {
        sdkApi.sqSDKAutoLogin(activity, callback);
    }

    public void sqSDKLogout(Context context, SDKCallback callback) {
        sdkApi.sqSDKLogout(context, callback);
    }

    public void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback callback) {
        sdkApi.sqSDKPresentUserCenterView(activity, callback);
    }

    public void sqSDKReportServerCode(Activity activity, String serverCode, String roleId, String roleName) {
        sdkApi.sqSDKReportServerCode(activity, serverCode, roleId, roleName);
    }

    public void sqSDKInAppPurchase(Activity activity, String roleId, String roleName, String roleLevel,
                                   String serverId, String productId, String cpOrderId, String remark,
                                   SDKCallback callback) {
        // The arguments keep their order, and since they are all text, the compiler would not
        // catch two of them being swapped.
        sdkApi.sqSDKInAppPurchase(activity, roleId, roleName, roleLevel, serverId, productId, cpOrderId, remark, callback);
    }

    public void onCreate(Activity activity) {
        sdkApi.onCreate(activity);
    }

    public void onStart(Activity activity) {
        sdkApi.onStart(activity);
    }

    public void onRestart(Activity activity) {
        sdkApi.onRestart(activity);
    }

    public void onResume(Activity activity) {
        sdkApi.onResume(activity);
    }

    public void onPause(Activity activity) {
        sdkApi.onPause(activity);
    }

    public void onStop(Activity activity) {
        sdkApi.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        sdkApi.onDestroy(activity);
    }

    /**
     * The result is forwarded unfiltered, so the delegate sees every request code, including codes
     * the SDK did not start.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        sdkApi.onActivityResult(activity, requestCode, resultCode, data);
    }
}
