package com.sgt.utils;

import android.util.Log;

import com.sgt.data.SgtConfig;

/**
 * The game helper's log: prints only while SgtConfig.DEBUG is on.
 */
public class LogUtils {
    private static final String TAG = "SgtLog";

    public static void i(String msg) {
        if (SgtConfig.DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (SgtConfig.DEBUG) {
            Log.e(TAG, msg);
        }
    }
}
