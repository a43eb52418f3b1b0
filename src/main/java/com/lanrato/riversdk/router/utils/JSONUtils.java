/*
 * Turns an object into JSON with a new Gson instance; null gives an empty string.
 */
package com.lanrato.riversdk.router.utils;

import com.google.gson.Gson;

public class JSONUtils {
    public static final String obj2Json(Object obj){
        String json = "";
        if(null == obj){
            return json;
        }
        json = (new Gson()).toJson(obj);
        return json;
    }
}
