package com.lanrato.riversdk.core.webveiew.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.ProgressBar;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ReflectUtil;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.auth.RiverAuthHandler;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;

/**
 * WebViewActivity's default content: an SDKWebView under a progress bar that loads the URL extra.
 * When the extras name a JS-method class and an object name, that object is made, given the
 * activity, the web view and the purchase_info extra, and injected under the name. Back ends the
 * activity.
 */
public class DefaultWebContentView extends IContentView {
    public static final String TAG = "DefaultWebContentView";
    /** The extra carrying the PurchaseInfo of a recharge page. */
    public static final String PURCHASE_INFO = "purchase_info";

    private final DataBundle dataBundle;
    private SDKWebView webView;

    public DefaultWebContentView(Activity activity, DataBundle dataBundle) {
        super(activity);
        this.dataBundle = dataBundle;
    }

    @Override
    public void onCreate(Activity activity) {
        ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        webView = new SDKWebView(activity, progressBar);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        injectJSMethod(activity);

        String url = dataBundle.getStringData(WebViewActivity.URL);
        LogHelper.i(TAG, "loadUrl url = " + url);
        webView.loadUrl(url);
    }

    private void injectJSMethod(Activity activity) {
        String classPath = dataBundle.getStringData(WebViewActivity.JS_METHOD_CLASS_PATH);
        String objectName = dataBundle.getStringData(WebViewActivity.INJECT_OBJECT_NAME);
        if (StringVerifyUtil.isEmpty(classPath) || StringVerifyUtil.isEmpty(objectName)) {
            LogHelper.i(TAG, "injectJSMethod no js object for this page");
            return;
        }
        Object obj = ReflectUtil.getObject(classPath, new Class[]{}, new Object[]{});
        if (!(obj instanceof SDKJSMethod)) {
            LogHelper.e(TAG, "injectJSMethod not a SDKJSMethod: " + classPath);
            return;
        }
        SDKJSMethod jsMethod = (SDKJSMethod) obj;
        jsMethod.setActivity(activity);
        jsMethod.setWebView(webView);
        jsMethod.setPurchaseInfo((PurchaseInfo) activity.getIntent().getSerializableExtra(PURCHASE_INFO));
        webView.addJavascriptInterface(jsMethod, objectName);
    }

    @Override
    public void onBackPressed() {
        mActivity.finish();
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        webView.onResume();
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
        webView.onPause();
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        webView.destroy();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // A sign-in the page started (the user centre's Google bind or switch) answers here.
        RiverAuthHandler.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }
}
