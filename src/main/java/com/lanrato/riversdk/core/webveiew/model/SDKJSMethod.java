package com.lanrato.riversdk.core.webveiew.model;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.SDKWebView;

import java.lang.reflect.Method;

/**
 * The object a page reaches under its injected name. The page calls every native method through
 * the one entry callNativeMethod(name, params): it runs the subclass's public method
 * name(String params) on the UI thread. The answers go back through invokeJSMethod.
 */
public class SDKJSMethod {
    public static final String TAG = "SDKJSMethod";

    private Activity activity;
    private SDKWebView webView;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setWebView(SDKWebView webView) {
        this.webView = webView;
    }

    /**
     * The purchase that the page's pay methods carry on; subclasses with such methods keep it.
     */
    public void setPurchaseInfo(PurchaseInfo purchaseInfo) {
    }

    /**
     * The page's entry, e.g. sdkCtrl.callNativeMethod("copyText", "{\"content\":\"abc\"}").
     * Only public methods of a subclass that take one String are reached; another name is
     * logged and does nothing.
     */
    @JavascriptInterface
    public void callNativeMethod(final String methodName, final String params) {
        LogHelper.i(TAG, "callNativeMethod methodName = " + methodName + " params = " + params);
        final Method method = findMethod(methodName);
        if (method == null) {
            LogHelper.e(TAG, "callNativeMethod no such method: " + methodName);
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A subclass may be a private nested class, whose public methods still need this.
                    method.setAccessible(true);
                    method.invoke(SDKJSMethod.this, params);
                } catch (Exception e) {
                    LogHelper.e(TAG, "callNativeMethod " + methodName + " Exception = " + e);
                }
            }
        });
    }

    private Method findMethod(String methodName) {
        try {
            Method method = getClass().getMethod(methodName, String.class);
            Class<?> declaring = method.getDeclaringClass();
            if (declaring != SDKJSMethod.class && SDKJSMethod.class.isAssignableFrom(declaring)) {
                return method;
            }
        } catch (Exception e) {
            // No such method (or no name): the caller logs it.
        }
        return null;
    }

    /**
     * Runs methodName(params) in the page, on the UI thread.
     */
    public void invokeJSMethod(final String methodName, final String params) {
        if (webView == null) {
            LogHelper.e(TAG, "invokeJSMethod no web view for " + methodName);
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.invokeJSMethod(methodName, params);
            }
        });
    }

    private void runOnUiThread(Runnable runnable) {
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            runnable.run();
        }
    }
}
