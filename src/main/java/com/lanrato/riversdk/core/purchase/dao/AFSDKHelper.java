package com.lanrato.riversdk.core.purchase.dao;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.lanrato.riversdk.common.log.LogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the SDK's error reports as AppsFlyer events: a failed login step under
 * EVENT_LOGIN_ERROR, a failed purchase step under EVENT_PURCHASE_ERROR. The report itself (a JSON
 * text) goes under KEY_ERROR_INFO, beside the login event key or the purchase platform.
 */
public class AFSDKHelper {
    private static final String TAG = "AFSDKHelper";

    public static final String EVENT_LOGIN_ERROR = "login_error";
    public static final String EVENT_PURCHASE_ERROR = "purchase_error";

    public static final String KEY_EVENT_KEY = "eventKey";
    public static final String KEY_PLATFORM = "platform";
    public static final String KEY_ERROR_INFO = "errorInfo";

    /**
     * @param eventKey  the login path that failed (LoginManager's *_EVENTKEY, e.g. "google")
     * @param errorInfo the report as JSON text
     */
    public static void reportLoginErrorInfo(Context context, String eventKey, String errorInfo) {
        LogHelper.i(TAG, "reportLoginErrorInfo eventKey=" + eventKey + " info=" + errorInfo);
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put(KEY_EVENT_KEY, eventKey);
        eventValues.put(KEY_ERROR_INFO, errorInfo);
        AppsFlyerLib.getInstance().trackEvent(context, EVENT_LOGIN_ERROR, eventValues);
    }

    /**
     * @param platform  the store of the purchase ("googleplay", "onestore")
     * @param errorInfo the report as JSON text
     */
    public static void reportPurchaseErrorInfo(Context context, String platform, String errorInfo) {
        LogHelper.i(TAG, "reportPurchaseErrorInfo platform=" + platform + " info=" + errorInfo);
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put(KEY_PLATFORM, platform);
        eventValues.put(KEY_ERROR_INFO, errorInfo);
        AppsFlyerLib.getInstance().trackEvent(context, EVENT_PURCHASE_ERROR, eventValues);
    }
}
