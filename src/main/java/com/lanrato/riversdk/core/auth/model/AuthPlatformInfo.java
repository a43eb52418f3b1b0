/*
 * Holds one process-wide settings object per sign-in platform. The static map starts with an
 * empty, unconfigured entry for every Platform. The setters fill in fields of one entry and mark
 * it configured, which the dispatcher requires before any call.
 */
package com.lanrato.riversdk.core.auth.model;

import java.util.HashMap;
import java.util.Map;

public class AuthPlatformInfo {

    public enum Platform {
        FACEBOOK, GOOGLEPLAY, TWITTER, LINE
    }

    public interface PlatformConfig {
        Platform getName();
        boolean isConfigured();
        String getAppId();
        String getAppKey();
    }

    /**
     * The one PlatformConfig type used here; among the setters only setFacebook fills host and
     * only setTwitter fills appKey and appSecret.
     */
    public static class APPIDPlatformConfig implements PlatformConfig {
        private Platform platform;

        public String appId = null;
        public String appKey = null;

        public String appSecret = null;

        public String host = null;

        /**
         * Starts false and becomes true only through the static setters below; nothing here resets
         * it.
         */
        private boolean isConfigured;

        public APPIDPlatformConfig(Platform platform) {
            this.platform = platform;
        }

        @Override
        public Platform getName() {
            return platform;
        }

        @Override
        public boolean isConfigured() {
            return isConfigured;
        }

        @Override
        public String getAppId() {
            return appId;
        }

        @Override
        public String getAppKey() {
            return appKey;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public String getHost() {
            return host;
        }

        @Override
        public String toString() {
            return "APPIDPlatformConfig{" +
                    "appId='" + appId + '\'' +
                    ", appKey='" + appKey + '\'' +
                    ", appSecret='" + appSecret + '\'' +
                    ", host='" + host + '\'' +
                    ", isConfigured='" + isConfigured + '\'' +
                    ", platform=" + platform +
                    '}';
        }
    }

    /**
     * Public and mutable; the setters cast entries to APPIDPlatformConfig, so an entry of another
     * PlatformConfig type put here makes them throw ClassCastException.
     */
    public static Map<Platform, PlatformConfig> configs = new HashMap<>();
    static {
        configs.put(Platform.FACEBOOK, new APPIDPlatformConfig(Platform.FACEBOOK));
        configs.put(Platform.GOOGLEPLAY, new APPIDPlatformConfig(Platform.GOOGLEPLAY));
        configs.put(Platform.TWITTER, new APPIDPlatformConfig(Platform.TWITTER));
        configs.put(Platform.LINE, new APPIDPlatformConfig(Platform.LINE));
    }

    /**
     * None of the setters check their arguments, so even a null or empty id marks the platform
     * configured.
     */
    public static void setFacebook(String facebookAppId) {
        APPIDPlatformConfig config = (APPIDPlatformConfig)(configs.get(Platform.FACEBOOK));
        config.appId = facebookAppId;
        // Prefixes "fb" to the id, so id 12345 gives host fb12345, and a null id gives the string
        // fbnull.
        config.host = "fb" + facebookAppId;
        config.isConfigured = true;
    }

    public static void setTwitter(String consumerKey, String consumerSecret) {
        APPIDPlatformConfig config = (APPIDPlatformConfig)(configs.get(Platform.TWITTER));
        config.appKey = consumerKey;
        config.appSecret = consumerSecret;
        config.isConfigured = true;
    }

    /**
     * Stored under GOOGLEPLAY, the only platform with a module class registered in
     * RiverAuthHandler.
     */
    public static void setGoogle(String appId) {
        APPIDPlatformConfig config = (APPIDPlatformConfig)(configs.get(Platform.GOOGLEPLAY));
        config.appId = appId;
        config.isConfigured = true;
    }

    public static void setLine(String appId) {
        APPIDPlatformConfig config = (APPIDPlatformConfig)(configs.get(Platform.LINE));
        config.appId = appId;
        config.isConfigured = true;
    }
}
