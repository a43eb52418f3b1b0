package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * One random UUID per install: made on first use and kept in the app's preferences, so every
 * later factory gives the same one.
 */
public class DeviceUUIDFactory {

    private static final String PREFS_FILE = "riversdk_device_id";
    private static final String PREFS_DEVICE_ID = "device_id";

    private final UUID uuid;

    public DeviceUUIDFactory(Context context) {
        synchronized (DeviceUUIDFactory.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            String id = prefs.getString(PREFS_DEVICE_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(PREFS_DEVICE_ID, id).apply();
            }
            uuid = UUID.fromString(id);
        }
    }

    public UUID getDeviceUUID() {
        return uuid;
    }
}
