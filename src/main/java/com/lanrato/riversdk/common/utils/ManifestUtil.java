package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;

public class ManifestUtil {

    public static final String TAG = "ManifestUtil";

    /**
     * Every meta-data entry of the manifest's application, with its typed value (a number stays
     * an Integer, true stays a Boolean). An empty bundle when there is none.
     */
    public static Bundle getAllMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.e(TAG, "getAllMetaData error: " + e);
        }
        return new Bundle();
    }
}
