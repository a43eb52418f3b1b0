package com.lanrato.riversdk.common.utils;

import com.lanrato.riversdk.common.log.LogHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class ReflectUtil {

    public static final String TAG = "ReflectUtil";

    /**
     * The static fields of the class at classPath (a config class) by name, with their values. A
     * class that cannot be loaded gives an empty map.
     */
    public static Map<String, Object> getAllFileldAndValue(String classPath) {
        Map<String, Object> map = new HashMap<>();
        try {
            for (Field field : Class.forName(classPath).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    map.put(field.getName(), field.get(null));
                }
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "getAllFileldAndValue " + classPath + " error: " + e);
        }
        return map;
    }

    /**
     * A new instance of the class at classPath, built with its public constructor of the given
     * parameter types. Null, with a log, when the class, the constructor or the build fails.
     */
    public static Object getObject(String classPath, Class[] parameterTypes, Object[] args) {
        try {
            return Class.forName(classPath).getConstructor(parameterTypes).newInstance(args);
        } catch (InvocationTargetException e) {
            LogHelper.e(TAG, "getObject " + classPath + " constructor failed: " + e.getCause());
        } catch (Exception e) {
            LogHelper.e(TAG, "getObject " + classPath + " error: " + e);
        }
        return null;
    }
}
