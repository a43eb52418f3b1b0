package com.lanrato.riversdk.utils;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application for the permission classes, which check and ask for permissions without
 * a context of their own. The game calls init from its activity's onCreate.
 */
public final class Utils {

    private static Application sApplication;

    private Utils() {
    }

    public static void init(Context context) {
        sApplication = (Application) context.getApplicationContext();
    }

    public static Application getApp() {
        if (sApplication == null) {
            throw new IllegalStateException("Utils.init(context) has not been called");
        }
        return sApplication;
    }
}
