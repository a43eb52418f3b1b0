package com.lanrato.riversdk.core.webveiew;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;

/**
 * The SDK's web view: JavaScript on, links stay in the view, and the page's load progress is
 * shown on the given ProgressBar (hidden once the page has loaded).
 */
public class SDKWebView extends WebView {
    public static final String TAG = "SDKWebView";

    private ProgressBar progressBar;

    public SDKWebView(Activity activity, ProgressBar progressBar) {
        super(activity);
        this.progressBar = progressBar;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                showProgress(newProgress);
            }
        });
    }

    private void showProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
            progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Runs methodName(params) in the page. params is put in as it is, so it must already be
     * JavaScript: a JSON text, or quoted strings such as "a","b".
     */
    public void invokeJSMethod(String methodName, String params) {
        if (StringVerifyUtil.isEmpty(methodName)) {
            LogHelper.w(TAG, "invokeJSMethod the method name is empty!");
            return;
        }
        String script = methodName + "(" + (params == null ? "" : params) + ")";
        LogHelper.i(TAG, "invokeJSMethod " + script);
        evaluateJavascript(script, null);
    }
}
