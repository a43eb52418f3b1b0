/*
 * Checks for a newer build in one round trip: update posts the game id, package name and version
 * code to the given URL, then reads the JSON answer. Only when "result" is 1, a "data" object is
 * present and its "version" is greater than the running version code does showUpdateDialog run. A
 * failed answer or a network error is only logged. The caller gets no callback either way, and the
 * dialog's button is the only path to the store.
 */
package com.lanrato.riversdk.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.PackageUtil;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.net.DoRequestUtil;

import org.json.JSONObject;

/**
 * Asks the server for the latest version of the app. When it is newer than the running one, a
 * dialog tells the player, and its button opens the app's page in the Play Store.
 */
public class UpdatePlugin {

    public static final String TAG = "UpdatePlugin";

    /**
     * @param url     the version check address
     * @param title   the dialog's title
     * @param message the dialog's text
     * @param btnText the text of the button that opens the store page
     */
    public static void update(final Activity activity, String url, final String title, final String message,
                              final String btnText) {
        final String packageName = PackageUtil.getPackageName(activity);
        final String versionCode = PackageUtil.getVersionCode(activity);
        Bundle bundle = new Bundle();
        // The game id comes from the SDK config's PRODUCTID entry.
        bundle.putString("gameId", SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID"));
        bundle.putString("packageName", packageName);
        bundle.putString("versionCode", versionCode);
        DoRequestUtil.getInstance().doPostRequest(activity, url, new RequestEntity(bundle), new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject answer) {
                JSONObject data = answer.optJSONObject("data");
                // Either a result other than 1 or a missing data object ends the check quietly.
                if (answer.optInt("result") != 1 || data == null) {
                    LogHelper.w(TAG, "update check failed: " + answer.optString("msg"));
                    return;
                }
                // optLong yields 0 when "version" is missing or not a number, so such an answer
                // does not exceed a positive version code.
                long latest = data.optLong("version");
                LogHelper.i(TAG, "update latest version = " + latest + " current = " + versionCode);
                // versionCode must parse as a decimal long; with latest 12, a current "11" shows
                // the dialog and "12" does not. The activity is checked because the answer arrives
                // after the request returns.
                if (latest > Long.parseLong(versionCode) && CommonUtils.isValidActivity(activity)) {
                    showUpdateDialog(activity, packageName, title, message, btnText);
                }
            }

            @Override
            public void callbackError(String msg) {
                // A network failure is logged only, and the player sees nothing.
                LogHelper.e(TAG, "update check error: " + msg);
            }
        });
    }

    private static void showUpdateDialog(final Activity activity, final String packageName, String title,
                                         String message, String btnText) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(btnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the store page for this package id with ACTION_VIEW, so the store
                        // app or a browser handles it.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                })
                .show();
    }
}
