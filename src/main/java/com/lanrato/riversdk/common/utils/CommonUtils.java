package com.lanrato.riversdk.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lanrato.riversdk.common.log.LogHelper;

public class CommonUtils {

    public static final String TAG = "CommonUtils";

    /** Two clicks closer together than this count as one. */
    private static final long MIN_CLICK_INTERVAL = 1000;

    private static long lastClickTime = 0;

    public static String getSystemTimeMillis() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * True when the previous accepted click was less than a second ago. A click taken as fast
     * does not restart the interval.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * An activity that can still show windows: not null, not finishing, not destroyed.
     */
    public static boolean isValidActivity(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Dismisses a showing dialog unless the activity it belongs to is already gone, where a
     * dismiss would throw.
     */
    public static void dismissWithCheck(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && !isValidActivity((Activity) context)) {
            LogHelper.w(TAG, "dismissWithCheck the activity is gone");
            return;
        }
        dialog.dismiss();
    }

    public static void copy2Clipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * The Google advertising id, or "" when Play services cannot give it. It blocks, so it must
     * be called off the main thread.
     */
    public static String getGoogleAdvertisingId(Context context) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            LogHelper.e(TAG, "getGoogleAdvertisingId error: " + e);
            return "";
        }
    }
}
