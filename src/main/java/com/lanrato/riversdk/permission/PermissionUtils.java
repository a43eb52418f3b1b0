package com.lanrato.riversdk.permission;

import android.content.pm.PackageManager;
import android.os.Process;

import com.lanrato.riversdk.utils.Utils;

/**
 * Permission checks against the application kept by Utils.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * True when every given permission is granted to this app.
     */
    public static boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (Utils.getApp().checkPermission(permission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
