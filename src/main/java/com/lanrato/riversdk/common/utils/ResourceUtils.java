package com.lanrato.riversdk.common.utils;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * Resource ids looked up by name in the app's own package, so the SDK code does not depend on
 * the app's R class. A name that does not exist gives 0.
 */
public class ResourceUtils {

    public static final String TAG = "ResourceUtils";

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    /** A view id (R.id). */
    public static int getResourceId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    /**
     * The attribute array of a declare-styleable, read from the app's generated R$styleable
     * class; null when there is none of that name.
     */
    public static int[] getStyleableArray(Context context, String name) {
        return (int[]) getStyleableField(context, name);
    }

    /**
     * The index of one attribute in its declare-styleable array (R.styleable.Name_attr); 0 when
     * there is none of that name.
     */
    public static int getStyleableId(Context context, String name) {
        Object value = getStyleableField(context, name);
        return value == null ? 0 : (Integer) value;
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static Object getStyleableField(Context context, String name) {
        try {
            Class<?> styleable = Class.forName(context.getPackageName() + ".R$styleable");
            return styleable.getField(name).get(null);
        } catch (Exception e) {
            LogHelper.e(TAG, "getStyleable " + name + " error: " + e);
            return null;
        }
    }
}
