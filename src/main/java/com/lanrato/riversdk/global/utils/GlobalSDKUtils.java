package com.lanrato.riversdk.global.utils;

import android.app.Activity;

import com.lanrato.riversdk.common.utils.DevicesUtil;
import com.lanrato.riversdk.core.util.SDKUtil;
import com.lanrato.riversdk.global.GlobalSDKApi;

import java.util.Locale;

/**
 * The global edition's language helpers.
 */
public class GlobalSDKUtils {

    /** The system's language code, as "en". */
    public static String getSystemLan() {
        return DevicesUtil.getSystemLanguage();
    }

    /**
     * Sets the SDK's language at init, in RiverSDKBaseApiImpl.initSDKLocale's order: the one the
     * game chose, else the config's LANGUAGE, else the system's.
     */
    public static void initSDKLocale(Activity activity) {
        new LocaleInit().initSDKLocale(activity);
    }

    /**
     * Sets the app language (UserInformation) from a language and a country, as
     * SDKUtil.configAppLanguage does from a language and its locale name ("zh", "TW" -> "zh_TW").
     */
    public static void configAppLanguage(String language, String country) {
        SDKUtil.configAppLanguage(language, new Locale(language, country).toString());
    }

    /** Reaches the edition's protected initSDKLocale, so its order is written once. */
    private static final class LocaleInit extends GlobalSDKApi {
        @Override
        protected void initSDKLocale(Activity activity) {
            super.initSDKLocale(activity);
        }
    }
}
