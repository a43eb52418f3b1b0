/*
 * Keeps a static, shared registry of credentials for five social platforms, keyed by the Platform
 * enum. A static block fills the map with one empty APPIDPlatformConfig per platform before any
 * setter runs. Each setter fetches its entry, casts it, overwrites its fields and flags it as
 * configured. Readers query the same objects through the PlatformConfig interface or the concrete
 * getters.
 */
package com.lanrato.riversdk.core.social.model;

import java.util.HashMap;
import java.util.Map;

public class SocialPlatformInfo {

    public enum Platform {
        FACEBOOK, TWITTER, LINE, KAKAO, NAVER
    }

    /**
     * Public and mutable, but every setter casts its entry to APPIDPlatformConfig, so putting
     * another PlatformConfig type here makes that setter throw ClassCastException.
     */
    public static Map<Platform, PlatformConfig> configs = new HashMap<>();

    static {
        configs.put(Platform.FACEBOOK, new APPIDPlatformConfig(Platform.FACEBOOK));
        configs.put(Platform.TWITTER, new APPIDPlatformConfig(Platform.TWITTER));
        configs.put(Platform.LINE, new APPIDPlatformConfig(Platform.LINE));
        configs.put(Platform.KAKAO, new APPIDPlatformConfig(Platform.KAKAO));
        configs.put(Platform.NAVER, new APPIDPlatformConfig(Platform.NAVER));
    }

    public static void setFacebook(String appId) {
        APPIDPlatformConfig config = (APPIDPlatformConfig) configs.get(Platform.FACEBOOK);
        config.appId = appId;
        // The host is derived from the app id, e.g. appId 12345 gives host fb12345.
        config.host = "fb" + appId;
        config.isConfigured = true;
    }

    public static void setTwitter(String consumerKey, String consumerSecret) {
        APPIDPlatformConfig config = (APPIDPlatformConfig) configs.get(Platform.TWITTER);
        config.appKey = consumerKey;
        config.appSecret = consumerSecret;
        config.isConfigured = true;
    }

    public static void setNaver(String cafeId, String clientId, String clientSecret) {
        APPIDPlatformConfig config = (APPIDPlatformConfig) configs.get(Platform.NAVER);
        // Naver reuses the generic slots: cafe id in appId, client id in appKey, client secret in
        // appSecret.
        config.appId = cafeId;
        config.appKey = clientId;
        config.appSecret = clientSecret;
        config.isConfigured = true;
    }

    public static void setKakao(String appKey, String scheme, String host) {
        APPIDPlatformConfig config = (APPIDPlatformConfig) configs.get(Platform.KAKAO);
        config.appKey = appKey;
        // Kakao stores its scheme in the appSecret slot, so getAppSecret returns the scheme for
        // this platform.
        config.appSecret = scheme;
        config.host = host;
        config.isConfigured = true;
    }

    public static void setLine(String appId) {
        APPIDPlatformConfig config = (APPIDPlatformConfig) configs.get(Platform.LINE);
        config.appId = appId;
        // Only appId is set, so the other fields for LINE keep their null defaults.
        config.isConfigured = true;
    }

    public interface PlatformConfig {
        Platform getName();

        boolean isConfigured();

        String getAppId();

        String getAppKey();
    }

    public static class APPIDPlatformConfig implements PlatformConfig {

        public String appId = null;
        public String appKey = null;
        public String appSecret = null;
        public String host = null;
        /**
         * False until one of the outer setters runs; calling a setter again overwrites the fields
         * and leaves it true.
         */
        private boolean isConfigured;
        private Platform platform;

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
}
