/*
 * Keeps the SDK's login and settings values in two private SharedPreferences files. It opens the
 * file on each call instead of holding it, so every LoginDao instance reads and writes the same
 * data. Writes use apply, which updates the in-memory values at once and saves to disk in the
 * background, so a getter right after a setter already sees the new value. A login is written in
 * one batch by saveLoginData and removed by clearRealtimeLoginData, which leaves the settings file
 * alone.
 */
package com.lanrato.riversdk.core.login.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrato.riversdk.core.login.model.UserType;

/**
 * The stored login data behind UserInformation, in two preference files: the login's session
 * (status, user, token, type, binding, role), which clearRealtimeLoginData empties, and the app's
 * settings (language, locale, third platform, first-run and deeplink flags, advertising id),
 * which stay.
 */
public class LoginDao {

    /**
     * Renaming either file name or any key below loses what earlier runs stored, since the old
     * values stay under the old names.
     */
    private static final String LOGIN_FILE = "riversdk_login";
    private static final String SETTING_FILE = "riversdk_setting";

    private static final String LOGIN_STATUS = "login_status";
    private static final String USER_ID = "user_id";
    private static final String LOGIN_ACCOUNT = "login_account";
    private static final String LOGIN_TOKEN = "login_token";
    private static final String LOGIN_TIMESTAMP = "login_timestamp";
    private static final String USER_TYPE = "user_type";
    private static final String IS_BIND = "is_bind";
    private static final String SERVER_ID = "server_id";
    private static final String ROLE_NAME = "role_name";
    private static final String ROLE_ID = "role_id";
    private static final String ROLE_LEVEL = "role_level";

    private static final String APP_LANGUAGE = "app_language";
    private static final String APP_LOCALE = "app_locale";
    private static final String THIRD_PLATFORM = "third_platform";
    private static final String FIRST_LOGIN_FLAG = "first_login_flag";
    private static final String DEEPLINK_FLAG = "deeplink_flag";
    private static final String DEEPLINK_URL = "deeplink_url";
    private static final String GPID = "gpid";

    private SharedPreferences login(Context context) {
        return context.getSharedPreferences(LOGIN_FILE, Context.MODE_PRIVATE);
    }

    private SharedPreferences setting(Context context) {
        return context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE);
    }

    /** Empties the login's session data; the app's settings stay. */
    public void clearRealtimeLoginData(Context context) {
        // Clears every key of the login file, including is_bind and the role keys, so afterwards
        // getLoginStatus is false and the string getters return "".
        login(context).edit().clear().apply();
    }

    /**
     * Stores a successful login: logged in, with its type, user, account, token and time.
     */
    public void saveLoginData(Context context, UserType userType, String userId, String account, String token,
                              String timeStamp) {
        // Writes the six values in one apply, while the binding and role keys keep their earlier
        // values. A null userType stores null, which SharedPreferences treats as removing the key,
        // so getCurUserType then returns NULL_TYPE.
        login(context).edit()
                .putBoolean(LOGIN_STATUS, true)
                .putString(USER_TYPE, userType == null ? null : userType.name())
                .putString(USER_ID, userId)
                .putString(LOGIN_ACCOUNT, account)
                .putString(LOGIN_TOKEN, token)
                .putString(LOGIN_TIMESTAMP, timeStamp)
                .apply();
    }

    /**
     * False when nothing was saved, or after a clear.
     */
    public boolean getLoginStatus(Context context) {
        return login(context).getBoolean(LOGIN_STATUS, false);
    }

    public String getUserId(Context context) {
        return login(context).getString(USER_ID, "");
    }

    public String getLoginAccount(Context context) {
        return login(context).getString(LOGIN_ACCOUNT, "");
    }

    public String getLoginToken(Context context) {
        return login(context).getString(LOGIN_TOKEN, "");
    }

    public String getLoginTimeStamp(Context context) {
        return login(context).getString(LOGIN_TIMESTAMP, "");
    }

    /** The stored type, NULL_TYPE when none. */
    public UserType getCurUserType(Context context) {
        // A stored name that no constant matches, say "FOO", also gives NULL_TYPE through
        // toUserType.
        return UserType.toUserType(login(context).getString(USER_TYPE, null));
    }

    public boolean isBind(Context context) {
        return login(context).getBoolean(IS_BIND, false);
    }

    public void setIsBind(Context context, boolean isBind) {
        login(context).edit().putBoolean(IS_BIND, isBind).apply();
    }

    /**
     * This class only reads the server and role keys; each returns "" until something writes it
     * into the login file.
     */
    public String getServerId(Context context) {
        return login(context).getString(SERVER_ID, "");
    }

    public String getRoleName(Context context) {
        return login(context).getString(ROLE_NAME, "");
    }

    public String getRoleId(Context context) {
        return login(context).getString(ROLE_ID, "");
    }

    public String getRoleLevel(Context context) {
        return login(context).getString(ROLE_LEVEL, "");
    }

    public String getAppLanguage(Context context) {
        return setting(context).getString(APP_LANGUAGE, "");
    }

    public void setAppLanguage(Context context, String appLanguage) {
        setting(context).edit().putString(APP_LANGUAGE, appLanguage).apply();
    }

    /** 0 when no language was chosen. */
    public int getAppLocale(Context context) {
        // Stored as an int in the settings file, so it outlives a logout's clear.
        return setting(context).getInt(APP_LOCALE, 0);
    }

    public void setAppLocale(Context context, int appLocale) {
        setting(context).edit().putInt(APP_LOCALE, appLocale).apply();
    }

    /**
     * The method name keeps the spelling Thrid, while the key is third_platform.
     */
    public String getThridPlatform(Context context) {
        return setting(context).getString(THIRD_PLATFORM, "");
    }

    public void setThridPlatform(Context context, String thirdPlatform) {
        setting(context).edit().putString(THIRD_PLATFORM, thirdPlatform).apply();
    }

    /** 1 until the SDK has run once (init stores 0). */
    public int getFirstLoginFlag(Context context) {
        // Read from the settings file, so clearRealtimeLoginData does not reset it.
        return setting(context).getInt(FIRST_LOGIN_FLAG, 1);
    }

    public void setFirstLoginFlag(Context context, int flag) {
        setting(context).edit().putInt(FIRST_LOGIN_FLAG, flag).apply();
    }

    /**
     * 0 until set; both deeplink values live in the settings file and survive a logout.
     */
    public int getDeeplinkFlag(Context context) {
        return setting(context).getInt(DEEPLINK_FLAG, 0);
    }

    public void setDeeplinkFlag(Context context, int flag) {
        setting(context).edit().putInt(DEEPLINK_FLAG, flag).apply();
    }

    public String getDeeplinkUrl(Context context) {
        return setting(context).getString(DEEPLINK_URL, "");
    }

    public void setDeeplinkUrl(Context context, String url) {
        setting(context).edit().putString(DEEPLINK_URL, url).apply();
    }

    /**
     * Empty until setGPId stores a value.
     */
    public String getGPId(Context context) {
        return setting(context).getString(GPID, "");
    }

    public void setGPId(Context context, String gpid) {
        setting(context).edit().putString(GPID, gpid).apply();
    }
}
