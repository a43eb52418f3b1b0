// Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushConfig, which cannot be had here:
// the device token, made once per install at the first registration and kept in the app's
// preferences.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushConfig {
    static final String PREFS = "xg_push_stub";
    private static final String KEY_TOKEN = "token";

    /** The device token, or "" before the first registration. */
    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, "");
    }

    /** The device token, made at the first call. */
    static synchronized String obtainToken(Context context) {
        String token = getToken(context);
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "")
                    + Integer.toHexString(context.getPackageName().hashCode());
            prefs(context).edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
