package com.lanrato.riversdk.global.webview.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.webview.model.GlobalJSMethod;

/**
 * Opens the SDK's web pages: in WebViewActivity with GlobalJSMethod (and its GlobalJSPresenter)
 * injected as "sdkCtrl", or in the browser.
 */
public class GlobalWebViewUtil {
    public static final String TAG = "GlobalWebViewUtil";
    /** The name the pages reach the native methods under, as in GlobalWebPrivacyDialog. */
    public static final String JS_OBJECT_NAME = "sdkCtrl";

    /**
     * Opens the page of webType; bundle's extras (e.g. purchase_info) go to the page's activity.
     */
    public static void openWebView(Activity activity, WebViewUtil.WebType webType, Bundle bundle) {
        startWebViewActivity(activity, getUrl(activity, webType, bundle), bundle);
    }

    public static void openWebView(Activity activity, String url) {
        startWebViewActivity(activity, url, null);
    }

    /**
     * The address of the page of webType with the public parameters; "" for a type the global SDK
     * has no page for.
     */
    public static String getUrl(Activity activity, WebViewUtil.WebType webType, Bundle bundle) {
        String page;
        switch (webType) {
            case ACCOUNT:
                page = GlobalWebParamsWrapper.ACCOUNT_PAGE;
                break;
            case FAQ:
                page = GlobalWebParamsWrapper.FAQ_PAGE;
                break;
            case RECHARGE:
                page = GlobalWebParamsWrapper.RECHARGE_PAGE;
                break;
            default:
                LogHelper.e(TAG, "getUrl no page for " + webType);
                return "";
        }
        return GlobalWebParamsWrapper.putPublicParams2URL(GlobalWebParamsWrapper.getPageUrl(page));
    }

    public static void openBrowser(Activity activity, String url) {
        WebViewUtil.openBrowser(activity, url);
    }

    private static void startWebViewActivity(Activity activity, String url, Bundle bundle) {
        LogHelper.i(TAG, "openWebView url = " + url);
        if (StringVerifyUtil.isEmpty(url)) {
            LogHelper.i(TAG, "openWebView the url is empty!");
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra(WebViewActivity.JS_METHOD_CLASS_PATH, GlobalJSMethod.class.getName());
        intent.putExtra(WebViewActivity.INJECT_OBJECT_NAME, JS_OBJECT_NAME);
        intent.putExtra(WebViewActivity.URL, url);
        activity.startActivity(intent);
    }
}
