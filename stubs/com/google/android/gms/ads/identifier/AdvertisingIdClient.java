// Stand-in for Google Play services' advertising-id client
// (com.google.android.gms:play-services-ads-identifier), which cannot be had here.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.IOException;
import java.util.UUID;

/**
 * Gives this device's advertising id: one random id, made on first request and kept in the
 * app's preferences as Play services keeps it for the device. Like the real client it blocks
 * and refuses the main thread.
 */
public class AdvertisingIdClient {

    private static final String PREFS = "gms_advertising_id";

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).commit();
        }
        return new Info(id);
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
