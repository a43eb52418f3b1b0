package com.lanrato.riversdk.core.model;

import android.os.Bundle;

import java.util.HashMap;

/**
 * The parameters of a request, each as text; DoRequestUtil posts them as a form.
 */
public class RequestEntity extends HashMap<String, String> {

    /** Every entry of the bundle as text; a null value is sent empty. */
    public RequestEntity(Bundle bundle) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                put(key, value == null ? "" : String.valueOf(value));
            }
        }
    }
}
