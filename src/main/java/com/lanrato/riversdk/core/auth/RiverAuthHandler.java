/*
 * Routes sign-in requests to a platform module chosen by each request's platform. On first use the
 * singleton loads every registered module class by name through reflection. It stores the
 * instance, or null when loading fails, in a static map. Each auth call remembers its AuthAction
 * so later activity results and dispose calls reach the same module. Before any call the platform
 * must be marked configured in AuthPlatformInfo and have a loaded module; otherwise only an error
 * is logged.
 */
package com.lanrato.riversdk.core.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.core.auth.actions.AuthAction;
import com.lanrato.riversdk.core.auth.model.AuthPlatformInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RiverAuthHandler {
    private static final String TAG = "RiverPurchaseHandler";

    /**
     * Filled once by init; a value is null when its class could not be loaded, which checkedJar
     * treats the same as an absent entry.
     */
    private static final Map<AuthPlatformInfo.Platform, AuthHandler> HANDLER_MAP = new HashMap<>();
    /**
     * Platform and class-name pairs resolved by reflection, so a module need not be on the compile
     * classpath; a missing class only logs an error.
     */
    private static final List<Pair<AuthPlatformInfo.Platform, String>> HANDLER_CLASS_LIST = new ArrayList<>();

    private static final String GOOGLEPLAY_FULL_CLASS_PATH = "com.lanrato.riversdk.functions.googleplay.handler.GooglePlayAuthHandler";
    static {
        HANDLER_CLASS_LIST.add(new Pair(AuthPlatformInfo.Platform.GOOGLEPLAY,GOOGLEPLAY_FULL_CLASS_PATH));
    }

    private static class ConfigHelper {
        private Map<AuthPlatformInfo.Platform, AuthHandler> handlerMap;

        public ConfigHelper(Map<AuthPlatformInfo.Platform, AuthHandler> handlerMap) {
            this.handlerMap = handlerMap;
        }

        /**
         * Passes only when the platform is non-null, its config reports isConfigured, and a module
         * instance exists; each failing step logs the reason.
         */
        public boolean checked(AuthPlatformInfo.Platform platform) {
            if (platform == null) {
                return false;
            }
            AuthPlatformInfo.PlatformConfig config = AuthPlatformInfo.configs.get(platform);
            if (!config.isConfigured()) {
                LogHelper.e(TAG, "请配置 " + platform + " API KEY!!");
                return false;
            }
            return checkedJar(platform);
        }

        public boolean checkedJar(AuthPlatformInfo.Platform platform) {
            AuthHandler authHandler = handlerMap.get(platform);
            if (authHandler == null) {
                LogHelper.e(TAG, "未找到 " + platform + " 的JAR包！");
                return false;
            }
            return true;
        }
    }

    private static volatile RiverAuthHandler instance;

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads, and the lock keeps the constructor, and so init, from running twice.
     */
    public static RiverAuthHandler getInstance() {
        if (instance == null) {
            synchronized (RiverAuthHandler.class) {
                if (instance == null) {
                    instance = new RiverAuthHandler();
                }
            }
        }

        return instance;
    }

    private AuthAction authAction;

    private RiverAuthHandler() {
        init();
    }

    private void init() {
        LogHelper.d(TAG, "init");
        AuthHandler authHandler;
        for (Pair<AuthPlatformInfo.Platform, String> p : HANDLER_CLASS_LIST) {
            authHandler = reflectHandler(p.second);
            HANDLER_MAP.put(p.first, authHandler);
        }
    }

    public void auth(Activity activity, int type, AuthAction authAction) {
        LogHelper.d(TAG, "auth type=" + type);

        // With a null action or an unusable activity the call returns silently and the listener
        // gets no callback; the same holds when the check below fails.
        if (authAction != null && CommonUtils.isValidActivity(activity)) {
            WeakReference<Activity> activityRef = new WeakReference<>(activity);
            // Kept so onActivityResult and dispose can find the platform of the latest request;
            // each later auth call replaces it.
            this.authAction = authAction;
            ConfigHelper configHelper = new ConfigHelper(HANDLER_MAP);
            if (configHelper.checked(authAction.getPlatform())) {
                AuthHandler authHandler = HANDLER_MAP.get(authAction.getPlatform());
                AuthPlatformInfo.PlatformConfig config = AuthPlatformInfo.configs.get(authAction.getPlatform());
                authHandler.auth(activityRef.get(), config, type, authAction.getAuthListener());
            }
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        LogHelper.d(TAG, "onActivityResult");
        // Before any auth call there is no remembered platform, so nothing is forwarded.
        if (authAction != null) {
            ConfigHelper configHelper = new ConfigHelper(HANDLER_MAP);
            if (configHelper.checked(authAction.getPlatform())) {
                HANDLER_MAP.get(authAction.getPlatform()).onActivityResult(activity, requestCode, resultCode, intent);
            }
        }
    }

    public void dispose(Context context) {
        LogHelper.d(TAG, "dispose");
        if (authAction != null) {
            ConfigHelper configHelper = new ConfigHelper(HANDLER_MAP);
            if (configHelper.checked(authAction.getPlatform())) {
                HANDLER_MAP.get(authAction.getPlatform()).dispose(context);
            }
        }
    }

    /**
     * Needs a public no-argument constructor on the target class; returns null after logging when
     * the class is missing or cannot be instantiated.
     */
    private static AuthHandler reflectHandler(String classPath) {
        AuthHandler authHandler = null;
        try {
            Class clazz = Class.forName(classPath);
            authHandler = (AuthHandler) clazz.newInstance();

        } catch (ClassNotFoundException e) {
            LogHelper.e(TAG, "reflectHandler[classPath=" + classPath + "] error:" + e.getMessage());
        } catch (InstantiationException e) {
            LogHelper.e(TAG, "reflectHandler[classPath=" + classPath + "] error:" + e.getMessage());
        } catch (IllegalAccessException e) {
            LogHelper.e(TAG, "reflectHandler[classPath=" + classPath + "] error:" + e.getMessage());
        }

        return authHandler;
    }

}
