/*
 * Reads facts about the running app from the PackageManager: its package name, versionCode, label,
 * signing key hash and launcher activity. Each lookup uses the context's own package name. The
 * methods share no state and can be called in any order. Those that catch failures log them and
 * return the empty text.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.util.Base64;

import com.lanrato.riversdk.common.log.LogHelper;

import java.security.MessageDigest;
import java.util.List;

public class PackageUtil {

    public static final String TAG = "PackageUtil";

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The app's versionCode as text; "" when the package cannot be read. */
    public static String getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode is the int field, given as decimal text, so 12 becomes "12".
            return String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.e(TAG, "getVersionCode error: " + e);
            return "";
        }
    }

    public static String getApplicationName(Context context) {
        PackageManager pm = context.getPackageManager();
        // The label is a CharSequence, and String.valueOf turns it into text.
        return String.valueOf(pm.getApplicationLabel(context.getApplicationInfo()));
    }

    /**
     * The key hash Facebook asks for: the base64 SHA-1 of the app's signing certificate; "" when
     * the package has no signature.
     */
    public static String getKeyHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // "SHA" names SHA-1, so the digest is 20 bytes, which base64 writes as 28 characters;
            // NO_WRAP leaves out the trailing newline.
            MessageDigest md = MessageDigest.getInstance("SHA");
            // Only the first signature is hashed, even when the package has several.
            md.update(signatures[0].toByteArray());
            return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
        } catch (Exception e) {
            LogHelper.e(TAG, "getKeyHash error: " + e);
            return "";
        }
    }

    /**
     * The class name of the app's launcher activity (MAIN / LAUNCHER); "" when there is none.
     */
    public static String getLauncherActivity(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        // When several activities match, the first one the PackageManager returns is taken.
        return list == null || list.isEmpty() ? "" : list.get(0).activityInfo.name;
    }
}
