/*
 * Turns a purchase request Bundle into a call on the PurchasePresenterImpl singleton and maps that
 * flow's listener events onto the caller's SDKCallback. The presenter passes itself both as the
 * ServerAction and as the resupply ContactServiceAction; the class is abstract, so a concrete
 * subclass is what actually runs. Failure, cancel and error events all go through one failure path
 * that reports a code and a message, while success reports the product id. Both paths then close
 * the host Activity if it is a GooglePlayV3Activity. Activity-result, destroy and back-press
 * events are forwarded to the singleton so the running flow can react to them.
 */
package com.lanrato.riversdk.core.purchase.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.purchase.ServerAction;
import com.lanrato.riversdk.core.purchase.actions.NewResupplyAction;
import com.lanrato.riversdk.core.purchase.activity.GooglePlayV3Activity;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseCallbackKey;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseParamsKey;
import com.lanrato.riversdk.core.purchase.model.PurchasePlatformInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseStatusCode;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description 支付平台发起支付，处理类
 */

public abstract class PurchasePresenter extends BasePurchasePresenter implements ServerAction, NewResupplyAction.ContactServiceAction {

    public final static String TAG = "PurchasePresenter";

    @Override
    public void startPurchase(Activity activity, Bundle params, SDKCallback callback) {
        // Both values are taken out by cast. If the Bundle lacks either key, the value is null and
        // is passed on as it is.
        PurchaseInfo purchaseInfo = (PurchaseInfo) params.getSerializable(PurchaseParamsKey.PURCHASEINFO);
        PurchasePlatformInfo.Platform platform = (PurchasePlatformInfo.Platform) params.getSerializable(PurchaseParamsKey.PURCHASE_PLATFORM);
        startPurchase(activity, purchaseInfo, platform, callback);
    }

    private void startPurchase(Activity activity, final PurchaseInfo purchaseInfo, PurchasePlatformInfo.Platform platform, final SDKCallback purchaseCallback) {

        // Weak, so the pending purchase does not keep the Activity reachable. Each callback reads
        // it again with get(); the cancel text comes from the application context.
        final WeakReference<Activity> weakReference = new WeakReference<>(activity);
        final Context context = activity.getApplicationContext();
        PurchasePresenterImpl.getInstance().purchase(activity, platform, purchaseInfo, this, this, new PurchaseListener<Bundle>() {
            @Override
            public void onFailure(int statusCode, String msg) {
                // The combined code-and-message text goes only to the log. The callback receives
                // statusCode and the raw msg separately.
                String message = "[ code = " + statusCode + " ] " + msg;
                LogHelper.w(TAG, "purchase onFailure msg = " + message);
                // The result is reported before the Activity is closed, so the caller still hears
                // the outcome even if the weak reference has already been cleared.
                errorCallback(statusCode, msg, purchaseCallback);
                finishGooglePlayV3Activity(weakReference.get());
            }

            @Override
            public void onCancel() {
                // The text is looked up at call time from the string resource named r1_user_cancel
                // and then sent as a CANCEL (-1) failure, so a cancel also closes the Activity.
                String msg = context.getString(ResourceUtils.getStringId(context, "r1_user_cancel"));
                onFailure(PurchaseStatusCode.CANCEL, msg);
            }

            @Override
            public void onError(int statusCode, String msg, Map<String, Object> params) {
                // The extra params are dropped, so errors reach the caller exactly like failures.
                onFailure(statusCode, msg);
            }

            @Override
            public void onSuccess(Bundle params) {
                // If the callback or the result Bundle is null, nothing is reported and the
                // Activity is not closed.
                if (purchaseCallback != null && params != null) {
                    // Uses the product id the platform returned and falls back to the requested
                    // one. For example, a request for gem_100 whose result Bundle has no
                    // PRODUCT_ID reports productId=gem_100.
                    String productID = params.containsKey(
                            PurchaseCallbackKey.PRODUCT_ID) ? params
                            .getString(PurchaseCallbackKey.PRODUCT_ID) : purchaseInfo
                            .getProductId();
                    Map<String, String> succParams = new HashMap<>();
                    succParams.put("productId", productID);

                    purchaseCallback.onResult(PurchaseStatusCode.SUCCESS, succParams);
                    finishGooglePlayV3Activity(weakReference.get());
                }
            }
        });
    }

    /**
     * 支付流程完成之后，关闭GooglePlayV3Activity载体界面。
     */
    private void finishGooglePlayV3Activity(Activity activity) {
        // The activity may be null once the weak reference is cleared, so validity is checked
        // first. Activities of any other type are left open.
        if (CommonUtils.isValidActivity(activity) && (activity instanceof GooglePlayV3Activity)) {
            activity.finish();
        }
    }

    /**
     * 简单错误提示码提取，取第一个 "[...:]" 中的内容。
     *
     * @param errorMsg
     * @return ERROR_CODE
     */
    @Override
    public String getErrorCode(String errorMsg) {
        String code = "";
        // Non-greedy, so only the first bracket counts. "x [E42:] y [B:]" gives "E42"; text
        // without a match gives "". errorMsg must not be null.
        Pattern pattern = Pattern.compile("\\[(.*?)\\:]");
        Matcher m = pattern.matcher(errorMsg);
        while (m.find()) {
            // The loop exits after the first match, so only the text inside the first "[...:]" is
            // returned.
            code = m.group(1);
            break;
        }
        return code;
    }


    public boolean applyPermission(Activity activity) {
        return !checkPermission(activity);
    }

    /**
     * 权限检测
     *
     * @param context
     * @return
     */
    private boolean checkPermission(Context context) {
        return true;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Forwarded so that RiverPurchaseHandler sees the results delivered to the host Activity.
        PurchasePresenterImpl.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);

        // Through destory, the handler is disposed and the singleton's current PurchaseAction is
        // dropped, so a later purchase builds a fresh one.
        PurchasePresenterImpl.getInstance().destory(activity);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Raises both this presenter's cancel flag (through super) and the cancel flag on the
        // running PurchaseAction.
        PurchasePresenterImpl.getInstance().cancel();

    }
}
