package com.lanrato.riversdk.core.model;

import android.os.Bundle;

/**
 * A Bundle read back as text: values of any type (the manifest's meta-data give Integers,
 * Booleans, Floats and Strings) come out as their text.
 */
public class DataBundle {

    private final Bundle bundle = new Bundle();

    public void putStringData(String key, String value) {
        bundle.putString(key, value);
    }

    public void putIntData(String key, int value) {
        bundle.putInt(key, value);
    }

    /** Copies every entry of the bundle in; a null bundle adds nothing. */
    public void putBundle(Bundle data) {
        if (data != null) {
            bundle.putAll(data);
        }
    }

    /** The value as text, or null when there is none. */
    public String getStringData(String key) {
        Object value = bundle.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public String getStringData(String key, String defValue) {
        String value = getStringData(key);
        return value == null ? defValue : value;
    }

    /** A Boolean, or the text "true"/"false", or defValue when there is none. */
    public boolean getBoolData(String key, boolean defValue) {
        String value = getStringData(key);
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    public void clear() {
        bundle.clear();
    }
}
