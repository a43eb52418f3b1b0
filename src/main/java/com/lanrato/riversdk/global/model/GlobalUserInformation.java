package com.lanrato.riversdk.global.model;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The global edition's part of the current user: which platforms (Google Play, Facebook, Twitter)
 * the account is bound to ("1" bound, "0" not) and the names bound, as a login or a bind answer
 * gives them. Kept in memory and in GlobalLoginDao, from which init reloads it.
 */
public class GlobalUserInformation {

    public static final String TAG = "GlobalUserInformation";

    public static final String IS_BIND_GP = "IS_BIND_GP";
    public static final String IS_BIND_FB = "IS_BIND_FB";
    public static final String IS_BIND_TW = "IS_BIND_TW";
    public static final String GP_NAME = "GP_NAME";
    public static final String FB_NAME = "FB_NAME";
    public static final String TW_NAME = "TW_NAME";

    private static final String[] BIND_KEYS = {IS_BIND_GP, IS_BIND_FB, IS_BIND_TW, GP_NAME, FB_NAME, TW_NAME};

    private volatile static GlobalUserInformation instance;

    private Context context;
    private final Map<String, String> bindInfo = new HashMap<>();

    private GlobalUserInformation() {
    }

    public static GlobalUserInformation getInstance() {
        if (instance == null) {
            synchronized (GlobalUserInformation.class) {
                if (instance == null) {
                    instance = new GlobalUserInformation();
                }
            }
        }
        return instance;
    }

    /** Keeps the application context and reloads the stored bind info when none is in memory. */
    public synchronized void init(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
        if (bindInfo.isEmpty()) {
            String json = GlobalLoginDao.getInstance().getBindInfo(this.context);
            if (StringVerifyUtil.isNotEmpty(json)) {
                try {
                    JSONObject stored = new JSONObject(json);
                    for (String key : BIND_KEYS) {
                        bindInfo.put(key, stored.optString(key));
                    }
                } catch (JSONException e) {
                    LogHelper.e(TAG, "init bind info error: " + e);
                }
            }
        }
    }

    /** Clears the bind info of the user who left, in memory and in storage. */
    public synchronized void resetUserInformation() {
        bindInfo.clear();
        if (context != null) {
            GlobalLoginDao.getInstance().setBindInfo(context, "");
        }
    }

    /**
     * Takes the bind states and names from a login or bind answer (keys IS_BIND_GP, IS_BIND_FB,
     * IS_BIND_TW, GP_NAME, FB_NAME, TW_NAME); other keys are ignored.
     */
    public synchronized void setBindInfo(Map<String, String> info) {
        if (info == null) {
            return;
        }
        for (String key : BIND_KEYS) {
            if (info.containsKey(key)) {
                bindInfo.put(key, info.get(key));
            }
        }
        if (context != null) {
            GlobalLoginDao.getInstance().setBindInfo(context, new JSONObject(bindInfo).toString());
        }
    }

    private synchronized String get(String key, String defaultValue) {
        String value = bindInfo.get(key);
        return StringVerifyUtil.isEmpty(value) ? defaultValue : value;
    }

    public String isBindGooglePlay() {
        return get(IS_BIND_GP, "0");
    }

    public String isBindFacebook() {
        return get(IS_BIND_FB, "0");
    }

    public String isBindTwitter() {
        return get(IS_BIND_TW, "0");
    }

    public String getGpName() {
        return get(GP_NAME, "");
    }

    public String getFbName() {
        return get(FB_NAME, "");
    }

    public String getTwName() {
        return get(TW_NAME, "");
    }
}
