package com.lanrato.riversdk.core.controler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.model.UserInformation;

/**
 * An activity started by a link (a deep link into the game): its URL is kept in UserInformation
 * for the SDK's deep-link handling.
 */
public class IntentRequest {

    public static final String TAG = "IntentRequest";

    public static void handleInboundIntent(Activity activity, Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return;
        }
        LogHelper.i(TAG, "handleInboundIntent url = " + data);
        UserInformation.getInstance().setDeepLinkURL(activity.getApplicationContext(), data.toString());
    }
}
