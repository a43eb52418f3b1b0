/*
 * Keeps everything in one SharedPreferences file opened from the application context, so any
 * Context reaches the same store. Missing strings read as "" rather than null. The remembered
 * accounts are a JSON array of {username, pwd} objects in a single string, rewritten whole on each
 * change. The three account-list methods are synchronized on the singleton, so their
 * read-then-write steps cannot interleave. Every write uses apply(), which updates the in-memory
 * values at once and saves to disk later.
 */
package com.lanrato.riversdk.global.login.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.login.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stored data of the global login: the privacy agreement, the role last reported, the last
 * account and password, the remembered accounts (newest first), the login kept for auto login,
 * and the bind info of the current login.
 */
public class GlobalLoginDao {

    public static final String TAG = "GlobalLoginDao";

    /**
     * All keys below live in this file; renaming it would make every stored value read as its
     * default.
     */
    private static final String PREFS_NAME = "riversdk_global_login";

    private static final String KEY_AGREEMENT = "AGREEMENT_STATE";
    private static final String KEY_SERVER_CODE = "SERVER_CODE";
    private static final String KEY_ROLE_ID = "ROLE_ID";
    private static final String KEY_ROLE_NAME = "ROLE_NAME";
    private static final String KEY_ROLE_LEVEL = "ROLE_LEVEL";
    private static final String KEY_LAST_ACCOUNT = "LAST_LOGIN_ACCOUNT";
    private static final String KEY_LAST_PWD = "LAST_LOGIN_PWD";
    private static final String KEY_ACCOUNT_LIST = "ACCOUNT_LIST";
    private static final String KEY_LOGIN_USER_ID = "LOGIN_USER_ID";
    private static final String KEY_LOGIN_TOKEN = "LOGIN_TOKEN";
    private static final String KEY_LOGIN_USER_TYPE = "LOGIN_USER_TYPE";
    private static final String KEY_BIND_INFO = "BIND_INFO";

    /**
     * Keys inside each element of the ACCOUNT_LIST array.
     */
    private static final String ITEM_USERNAME = "username";
    private static final String ITEM_PWD = "pwd";

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    private volatile static GlobalLoginDao instance;

    private GlobalLoginDao() {
    }

    public static GlobalLoginDao getInstance() {
        if (instance == null) {
            synchronized (GlobalLoginDao.class) {
                if (instance == null) {
                    instance = new GlobalLoginDao();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        // The application context keeps an Activity from being the one that opens the store;
        // MODE_PRIVATE keeps the file to this app.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private String getString(Context context, String key) {
        // A key that was never written, or was removed, reads as "".
        return prefs(context).getString(key, "");
    }

    private void setString(Context context, String key, String value) {
        // apply() returns before the disk write, so a value read right after this call is already
        // the new one.
        prefs(context).edit().putString(key, value).apply();
    }

    /** Whether the player accepted the privacy agreement; false until he does. */
    public boolean getAgreementState(Context context) {
        return prefs(context).getBoolean(KEY_AGREEMENT, false);
    }

    public void setAgreementState(Context context, boolean isAgree) {
        prefs(context).edit().putBoolean(KEY_AGREEMENT, isAgree).apply();
    }

    /**
     * All four values go in one edit, so they are applied together.
     */
    public void saveRoleInfo(Context context, String serverCode, String roleId, String roleName, String roleLevel) {
        prefs(context).edit()
                .putString(KEY_SERVER_CODE, serverCode)
                .putString(KEY_ROLE_ID, roleId)
                .putString(KEY_ROLE_NAME, roleName)
                .putString(KEY_ROLE_LEVEL, roleLevel)
                .apply();
    }

    public String getLastLoginAccount(Context context) {
        return getString(context, KEY_LAST_ACCOUNT);
    }

    public void setLastLoginAccount(Context context, String account) {
        setString(context, KEY_LAST_ACCOUNT, account);
    }

    public String getLastLoginPwd(Context context) {
        return getString(context, KEY_LAST_PWD);
    }

    public void setLastLoginPwd(Context context, String pwd) {
        setString(context, KEY_LAST_PWD, pwd);
    }

    /** The remembered accounts, newest first. */
    public synchronized ArrayList<UserInfo> getAllAccountInfo(Context context) {
        // Elements that are not JSON objects are skipped, and a missing name or password reads as
        // "".
        ArrayList<UserInfo> accounts = new ArrayList<>();
        JSONArray array = readAccountArray(context);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                accounts.add(new UserInfo(item.optString(ITEM_USERNAME), item.optString(ITEM_PWD)));
            }
        }
        return accounts;
    }

    /** Remembers the account at the head of the list, replacing an older entry of the same name. */
    public synchronized void saveAccountInfo(Context context, String username, String pwd) {
        // The new entry goes in first and the old entries follow, so the list stays newest first,
        // e.g. stored [b, a] plus a saved a gives [a, b].
        JSONArray array = new JSONArray();
        try {
            array.put(new JSONObject().put(ITEM_USERNAME, username).put(ITEM_PWD, pwd));
        } catch (JSONException e) {
            LogHelper.e(TAG, "saveAccountInfo error: " + e);
            // On failure nothing is written and the stored list stays as it was.
            return;
        }
        JSONArray old = readAccountArray(context);
        for (int i = 0; i < old.length(); i++) {
            JSONObject item = old.optJSONObject(i);
            // Drops every older entry with the same username, so each name appears at most once.
            if (item != null && !username.equals(item.optString(ITEM_USERNAME))) {
                array.put(item);
            }
        }
        setString(context, KEY_ACCOUNT_LIST, array.toString());
    }

    public synchronized void deleteAccountInfo(Context context, String username) {
        JSONArray array = new JSONArray();
        JSONArray old = readAccountArray(context);
        for (int i = 0; i < old.length(); i++) {
            JSONObject item = old.optJSONObject(i);
            // Removes every entry with that name; when none matches, the same list is written
            // back.
            if (item != null && !item.optString(ITEM_USERNAME).equals(username)) {
                array.put(item);
            }
        }
        setString(context, KEY_ACCOUNT_LIST, array.toString());
    }

    /**
     * An empty or unparsable stored value gives an empty array; a bad value is only logged and is
     * replaced at the next save.
     */
    private JSONArray readAccountArray(Context context) {
        String json = getString(context, KEY_ACCOUNT_LIST);
        if (StringVerifyUtil.isNotEmpty(json)) {
            try {
                return new JSONArray(json);
            } catch (JSONException e) {
                LogHelper.e(TAG, "readAccountArray error: " + e);
            }
        }
        return new JSONArray();
    }

    /** Keeps the login that the next start's auto login sends back to the server. */
    public void setLoginInfo(Context context, String userId, String token, String userType) {
        // The three values go in one edit, so auto login never sees a user id paired with another
        // login's token.
        prefs(context).edit()
                .putString(KEY_LOGIN_USER_ID, userId)
                .putString(KEY_LOGIN_TOKEN, token)
                .putString(KEY_LOGIN_USER_TYPE, userType)
                .apply();
    }

    public String getLoginUserId(Context context) {
        return getString(context, KEY_LOGIN_USER_ID);
    }

    public String getLoginToken(Context context) {
        return getString(context, KEY_LOGIN_TOKEN);
    }

    public String getLoginUserType(Context context) {
        return getString(context, KEY_LOGIN_USER_TYPE);
    }

    /**
     * Removes only the auto-login values; the last account and password, the remembered list, the
     * role, the agreement and the bind info stay.
     */
    public void clearLoginInfo(Context context) {
        prefs(context).edit()
                .remove(KEY_LOGIN_USER_ID)
                .remove(KEY_LOGIN_TOKEN)
                .remove(KEY_LOGIN_USER_TYPE)
                .apply();
    }

    /** The bind states and names of the current login, as a JSON object. */
    public String getBindInfo(Context context) {
        // "" when nothing has been saved.
        return getString(context, KEY_BIND_INFO);
    }

    public void setBindInfo(Context context, String bindInfoJson) {
        setString(context, KEY_BIND_INFO, bindInfoJson);
    }
}
