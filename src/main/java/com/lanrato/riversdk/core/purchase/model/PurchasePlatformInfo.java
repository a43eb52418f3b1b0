/*
 * Keeps one configuration object per supported payment platform in a static map that is filled
 * when the class loads, and offers setters that write credentials into those shared entries.
 * Google Play gets an ApiKeyPlatformConfig, while ONE store and Huawei get an APPIDPlatformConfig;
 * each setter casts its map entry back to that type before writing. A platform counts as
 * configured once its API key passes isNotEmpty, so the matching setter has to run before
 * isConfigured can return true. The map and its entries are static, so every caller in the process
 * sees the same values.
 */
package com.lanrato.riversdk.core.purchase.model;

import com.lanrato.riversdk.common.utils.StringVerifyUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 支付平台 platform数据设定
 */

public class PurchasePlatformInfo {

    /**
     * 默认所支持的平台信息
     */
    public static Map<Platform, PlatformConfig> configs = new HashMap<>();


    static {
        // Entries start with no credentials, so isConfigured is false for all three until a setter
        // runs. The casts in the setters rely on the exact types put here.
        configs.put(Platform.GOOGLEPLAY, new ApiKeyPlatformConfig(Platform.GOOGLEPLAY));
        configs.put(Platform.ONESTORE, new APPIDPlatformConfig(Platform.ONESTORE));
        configs.put(Platform.HUAWEI, new APPIDPlatformConfig(Platform.HUAWEI));
    }

    /**
     * 更新谷歌支付平台相关配置参数
     * @param apiKey
     */
    public static void setGooglePlay(String apiKey) {
        // This cast works only while the GOOGLEPLAY entry is still the ApiKeyPlatformConfig
        // created in the static block.
        ApiKeyPlatformConfig config = (ApiKeyPlatformConfig) configs.get(Platform.GOOGLEPLAY);
        config.setApiKey(apiKey);
    }

    /**
     * 更新 ONESTORE 支付平台相关 配置参数
     * @param appId
     * @param apiKey
     */
    public static void setOneStore(String appId, String apiKey) {
        // Writes the app id and the API key. clientId on the ONE store entry is never set here and
        // stays null.
        APPIDPlatformConfig config = (APPIDPlatformConfig) configs.get(Platform.ONESTORE);
        config.setAppId(appId);
        config.setApiKey(apiKey);
    }

    /**
     * 更新华为 支付平台相关配置参数
     * @param hwAppId
     * @param hwCpId
     * @param hwPayKey
     */
    public static void setHuawei(String hwAppId, String hwCpId, String hwPayKey) {
        // Huawei's cpId is stored as the clientId. The pay key becomes the API key that
        // isConfigured tests.
        APPIDPlatformConfig config = (APPIDPlatformConfig) configs.get(Platform.HUAWEI);
        config.setAppId(hwAppId);
        config.setClientId(hwCpId);
        config.setApiKey(hwPayKey);
    }

    /**
     * 支付平台标识
     */
    public enum Platform {
        GOOGLEPLAY, ONESTORE, HUAWEI
    }

    /**
     * 支付平台配置基类
     */
    public interface PlatformConfig {
        public Platform getName();

        /**
         * Both implementations decide this from the API key alone; appId, clientId and the
         * platform play no part.
         */
        public boolean isConfigured();

        public String getApiKey();
    }

    /**
     * 谷歌支付平台配置类
     */
    public static class ApiKeyPlatformConfig implements PlatformConfig {
        /**
         * The Google Play entry holds only this key and its platform; isConfigured returns true
         * once setGooglePlay has stored a key that passes isNotEmpty.
         */
        public String apiKey = null;
        private Platform platform;

        public ApiKeyPlatformConfig(Platform platform) {
            this.platform = platform;
        }

        @Override
        public Platform getName() {
            return platform;
        }

        @Override
        public boolean isConfigured() {
            return StringVerifyUtil.isNotEmpty(apiKey);
        }

        @Override
        public String getApiKey() {
            return apiKey;
        }

        public void setApiKey(String apiKey) {
            this.apiKey = apiKey;
        }

        @Override
        public String toString() {
            return new StringBuilder()
                    .append("[ApiKeyPlatformConfig ")
                    .append("apiKey=")
                    .append(this.apiKey)
                    .append(" platform="+ platform)
                    .append("]")
                    .toString();
        }

    }

    /**
     * 华为支付、ONESTORE 支付通用配置类
     */
    public static class APPIDPlatformConfig extends ApiKeyPlatformConfig {
        public String appId = null;
        private String clientId = null;
        public String apiKey = null;
        private Platform platform;

        /**
         * Passes the platform to the parent and also keeps it in this class's own field, which is
         * the one getName returns.
         */
        public APPIDPlatformConfig(Platform platform) {
            super(platform);
            this.platform = platform;
        }


        @Override
        public Platform getName() {
            return platform;
        }

        /**
         * Reads this class's own apiKey field, which is the field setApiKey below writes. After
         * setOneStore or setHuawei stores a key that passes isNotEmpty, this returns true.
         */
        @Override
        public boolean isConfigured() {
            return StringVerifyUtil.isNotEmpty(apiKey);
        }

        @Override
        public String getApiKey() {
            return apiKey;
        }

        @Override
        public void setApiKey(String apiKey) {
            this.apiKey = apiKey;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getClientId() {
            return clientId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        /**
         * Prints the API key as it is, together with appId, clientId and the platform.
         */
        @Override
        public String toString() {
            return new StringBuilder()
                    .append("[APPIDPlatformConfig ")
                    .append("apiKey=")
                    .append(this.apiKey)
                    .append(" appId=")
                    .append(this.appId)
                    .append(" clientId=")
                    .append(this.clientId)
                    .append(" platform=" + platform)
                    .append("]")
                    .toString();
        }
    }

}
