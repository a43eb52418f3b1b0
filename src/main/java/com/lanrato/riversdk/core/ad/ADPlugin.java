package com.lanrato.riversdk.core.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.model.DataMap;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.net.DoRequestUtil;

import org.json.JSONObject;

/**
 * The install and attribution side (the "buy-volume" SDKs): reports the install to the River
 * server once per install and starts AppsFlyer.
 */
public class ADPlugin {

    public static final String TAG = "ADPlugin";

    private static final String PREFS_FILE = "riversdk_ad";
    private static final String KEY_INSTALL_REPORTED = "install_reported";

    private static volatile ADPlugin instance;

    private ADPlugin() {
    }

    public static ADPlugin getInstance() {
        if (instance == null) {
            synchronized (ADPlugin.class) {
                if (instance == null) {
                    instance = new ADPlugin();
                }
            }
        }
        return instance;
    }

    /**
     * @param sdkConfigMap the SDK config (APPFLYER_KEY)
     * @param bundle       the signed install info (gameId, timeStamp, gameCode, sign) and the
     *                     "url" to post it to
     */
    public void initAdSdk(Activity activity, DataMap sdkConfigMap, Bundle bundle) {
        reportInstall(activity.getApplicationContext(), bundle);
        AppsFlyerLib.getInstance().startTracking(activity.getApplication(), sdkConfigMap.getStringData("APPFLYER_KEY"));
    }

    /**
     * Posts the install info unless an earlier post was accepted; the acceptance is remembered,
     * so a refused or failed post is sent again on the next start.
     */
    private void reportInstall(final Context context, Bundle bundle) {
        if ("1".equals(ApplicationPrefUtils.getString(context, PREFS_FILE, KEY_INSTALL_REPORTED, ""))) {
            return;
        }
        String url = bundle.getString("url");
        RequestEntity requestEntity = new RequestEntity(bundle);
        requestEntity.remove("url");
        DoRequestUtil.getInstance().doPostRequest(context, url, requestEntity, new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject answer) {
                if (answer.optInt("result") == 1) {
                    LogHelper.i(TAG, "install info reported");
                    ApplicationPrefUtils.setString(context, PREFS_FILE, KEY_INSTALL_REPORTED, "1");
                } else {
                    LogHelper.w(TAG, "install info refused: " + answer.optString("msg"));
                }
            }

            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "install info error: " + msg);
            }
        });
    }

    public void onCreate(Activity activity) {
        LogHelper.d(TAG, "onCreate");
    }

    public void onStart(Activity activity) {
        LogHelper.d(TAG, "onStart");
    }

    public void onResume(Activity activity) {
        LogHelper.d(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        LogHelper.d(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        LogHelper.d(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        LogHelper.d(TAG, "onDestroy");
    }
}
