package com.lanrato.riversdk.global.constant;

/**
 * The hosts the global SDK calls, all built from the second-level domain SLD, which sqSDKInit
 * takes from the manifest's RiverSDK.SLD.
 */
public class GlobalUrlConstant {

    public static String SLD = "";

    public static String getPassportHost() {
        return SLD + "/passport/";
    }

    public static String getPayHost() {
        return SLD + "/pay/";
    }

    public static String getWebHost() {
        return SLD + "/web/";
    }

    public static String getFBAppsHost() {
        return SLD + "/fbapps/";
    }
}
