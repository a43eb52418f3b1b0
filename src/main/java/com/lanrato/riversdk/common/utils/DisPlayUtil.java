/*
 * Reports the screen size, read from the app's display metrics, as a single text value.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisPlayUtil {

    /**
     * The screen size in pixels as "width*height".
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, a width of 1080 and a height of 1920 give "1080*1920".
        return dm.widthPixels + "*" + dm.heightPixels;
    }
}
