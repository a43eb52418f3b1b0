package com.lanrato.riversdk.core.model;

import java.util.HashMap;

/**
 * Values by name (the SDK config class's fields), read back as text.
 */
public class DataMap extends HashMap<String, Object> {

    /** The value as text, or null when there is none. */
    public String getStringData(String key) {
        Object value = get(key);
        return value == null ? null : String.valueOf(value);
    }
}
