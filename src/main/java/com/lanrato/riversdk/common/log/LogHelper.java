package com.lanrato.riversdk.common.log;

import android.util.Log;

/**
 * The SDK's log. Every line goes to android.util.Log under LOG_TAG, prefixed with the caller's
 * tag, and only while debug mode is on (init with debug true).
 */
public class LogHelper {

    public static String LOG_TAG = "RiverSDK";

    private static boolean isDebug = false;

    public static void init(String tag, boolean debug) {
        LOG_TAG = tag;
        isDebug = debug;
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(LOG_TAG, line(tag, msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(LOG_TAG, line(tag, msg));
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(LOG_TAG, line(tag, msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(LOG_TAG, line(tag, msg));
        }
    }

    private static String line(String tag, String msg) {
        return "[" + tag + "] " + msg;
    }
}
