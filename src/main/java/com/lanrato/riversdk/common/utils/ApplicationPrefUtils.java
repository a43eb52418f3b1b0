package com.lanrato.riversdk.common.utils;

import android.content.Context;

/**
 * Text values kept in the app's private SharedPreferences, one preferences file per name.
 */
public class ApplicationPrefUtils {

    public static String getString(Context context, String fileName, String key, String defValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void setString(Context context, String fileName, String key, String value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
