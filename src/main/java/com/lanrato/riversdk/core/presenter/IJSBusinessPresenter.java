package com.lanrato.riversdk.core.presenter;

import android.app.Activity;

import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

/**
 * The work behind the methods a web page calls. jsonParams is the page's JSON text; a method that
 * answers the page gets the name of the page's callback in it and reports through
 * BusinessCallback.
 */
public abstract class IJSBusinessPresenter {

    public interface BusinessCallback {
        /**
         * @param jsMethodName the page's function to call
         * @param params       its argument, a JSON text
         */
        void onFinished(String jsMethodName, String params);
    }

    public abstract void initPageInfo(Activity activity, String jsonParams, BusinessCallback callback);

    public abstract void bindAccount(Activity activity, String jsonParams, BusinessCallback callback);

    public abstract void switchAccount(Activity activity, String jsonParams, BusinessCallback callback);

    public abstract void openBrowser(Activity activity, String jsonParams);

    public abstract void logout(Activity activity);

    public abstract void openRecharge(Activity activity, String jsonParams, PurchaseInfo purchaseInfo);

    public abstract void copyText(Activity activity, String jsonParams);

    /**
     * Closes the page by ending the activity that shows it.
     */
    public void closeWebView(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }
}
