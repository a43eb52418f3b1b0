/*
 * Finds the wlan0 interface among the system's network interfaces and writes its hardware address
 * as colon-separated hex; any failure gives the empty text.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;

import java.net.NetworkInterface;
import java.util.Collections;

public class MacAddressUtil {

    public static final String TAG = "MacAddressUtil";

    /**
     * The hardware address of the Wi-Fi interface (wlan0) as "aa:bb:cc:dd:ee:ff", or "" where
     * the system does not show it.
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Interfaces other than wlan0, and any interface without a readable address, are
                // skipped, and the search goes on.
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02x prints each signed byte as two lower-case digits, so -1 gives "ff" and
                    // 10 gives "0a".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogHelper.w(TAG, "getMacAddress error: " + e);
        }
        return "";
    }
}
