/*
 * Relays requests from a web page to a GlobalJSPresenter, passing the JSON parameter string and
 * the activity from getActivity() to the matching presenter method. For bind, switch and page
 * initialisation, the presenter reports back through a BusinessCallback, which hands the JS
 * function name and JSON payload to the inherited invokeJSMethod so the page gets the result. The
 * purchaseInfo field is instance state that only the recharge path reads, so it should be set
 * through setPurchaseInfo before startPayPage runs; otherwise null reaches the presenter.
 */
package com.lanrato.riversdk.global.webview.model;

import android.webkit.JavascriptInterface;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.presenter.IJSBusinessPresenter;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.global.webview.presenter.GlobalJSPresenter;

/**
 * @desc JS调用Native方法接口
 */

public class GlobalJSMethod extends SDKJSMethod {
    public static final String TAG = "GlobalJSMethod";
    /** JS方法调用对应的逻辑代码 */
    protected GlobalJSPresenter presenter = new GlobalJSPresenter();

    public PurchaseInfo getPurchaseInfo() {
        return purchaseInfo;
    }

    public void setPurchaseInfo(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }

    /** 传递充值信息 */
    protected PurchaseInfo purchaseInfo;

    /**
     * WebView runs JavascriptInterface methods on its own background thread, so closing is posted
     * to the UI thread. If no activity is attached, the request is silently dropped.
     */
    @JavascriptInterface
    public void closeWebview() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    presenter.closeWebView(getActivity());
                }
            });
        }
    }

    /**
     * 打开浏览器
     * @param jsonParams
     * @return void
     */
    public void openBrowser(final String jsonParams) {
        LogHelper.i(TAG, "bindAccount params = " + jsonParams);
        presenter.openBrowser(getActivity(), jsonParams);
    }

    /**
     * 绑定第三方平台
     * @param jsonParams
     * @return void
     */
    public void bindAccount(final String jsonParams) {
        LogHelper.i(TAG, "bindAccount params = " + jsonParams);
        // The presenter supplies both the JS function name (taken from the page's "callback" key)
        // and the JSON result, so this class only forwards them.
        presenter.bindAccount(getActivity(), jsonParams, new IJSBusinessPresenter.BusinessCallback() {
            @Override
            public void onFinished(String jsMethodName, String params) {
                invokeJSMethod(jsMethodName, params);
            }
        });

    }

    /**
     * 切换平台账号
     * @param jsonParams
     * @return void
     */
    public void switchAccount(final String jsonParams) {
        LogHelper.i(TAG, "swittchAccount params = " + jsonParams);
        presenter.switchAccount(getActivity(), jsonParams, new IJSBusinessPresenter.BusinessCallback() {
            @Override
            public void onFinished(String jsMethodName, String params) {
                invokeJSMethod(jsMethodName, params);
            }
        });
    }

    /**
     * 注销
     * @return void
     */
    public void logout(final String jsonParams) {
        LogHelper.i(TAG, "logout");
        presenter.logout(getActivity());
    }

    /**
     * 关闭WebView
     * @return void
     */
    public void closeWebview(final String jsonParams) {
        // The string overload ignores its parameters and reuses the UI-thread close logic above.
        closeWebview();
    }

    /**
     * 开启支付流程
     * @param jsonParams
     * @return void
     */
    public void startPayPage(final String jsonParams) {
        // Uses whatever purchaseInfo was last stored on this instance rather than anything from
        // jsonParams; only the "way" key inside jsonParams is read downstream.
        presenter.openRecharge(getActivity(), jsonParams, purchaseInfo);
    }

    /**
     * 拷贝文本到剪切板
     * @param jsonParams
     * @return void
     */
    public void copyText(final String jsonParams) {
        presenter.copyText(getActivity(), jsonParams);
    }

    /**
     * 初始化页面数据
     * @param jsonParams
     */
    public void initPageInfo(final String jsonParams) {
        LogHelper.i(TAG, "initPageInfo params = " + jsonParams);
        presenter.initPageInfo(getActivity(), jsonParams, new IJSBusinessPresenter.BusinessCallback() {
            @Override
            public void onFinished(String jsMethodName, String params) {
                invokeJSMethod(jsMethodName, params);
            }
        });
    }

}
