/*
 * Starts the store purchase flow for a server order through the purchase handler, and passes the
 * resulting purchase on. A null order fails at once under PURCHASE_FAIL. A failure, error or
 * cancel from the handler is reported to analytics under PURCHASE_FAIL and forwarded to the
 * listener, which ends the flow.
 */
package com.lanrato.riversdk.core.purchase.actions;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseStatusCode;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.utils.AnalyzeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 实际接入IAP发起订单支付
 */
public class InAppPurchaseAction extends PurchaseNameAction<OrderInfo> {
    public static final String TAG = "InAppPurchaseAction";

    public InAppPurchaseAction(String name) {
        super(name);
    }

    @Override
    public void run(Chain chain, OrderInfo orderInfo) {
        final ActionChain realChain = (ActionChain) chain;
        if (orderInfo == null) {
            String msg = "launchPurchaseFlow error! orderId is null!";
            LogHelper.e(TAG, msg);
            // Goes straight to the listener; nothing is sent to analytics on this path.
            realChain.purchaseListener.onFailure(PurchaseStatusCode.PURCHASE_FAIL, msg);
        } else {
            realChain.purchaseHandler.launchPurchaseFlow(realChain.weakReference.get(), orderInfo, new PurchaseListener<StorePurchaseData>() {
                @Override
                public void onSuccess(StorePurchaseData purchase) {
                    // The single purchase is wrapped in a one-item list because the list-based
                    // actions in this package take List of StorePurchaseData. They then handle one
                    // new purchase the same way as many.
                    List<StorePurchaseData> purchases = new ArrayList<>();
                    purchases.add(purchase);
                    realChain.proceed(purchases);
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    // The log line names the product id from purchaseInfo, not the order.
                    LogHelper.w(TAG, "purchase onFailure[" + realChain.purchaseInfo.getProductId() + "] statusCode = " + code + " errorMsg = " + errorMsg);
                    AnalyzeUtils.report(realChain.weakReference.get().getApplicationContext(), PurchaseStatusCode.PURCHASE_FAIL, code, errorMsg, realChain.purchaseAction.getPlatform(), realChain.purchaseInfo);
                    realChain.purchaseListener.onFailure(code, errorMsg);
                }

                @Override
                public void onError(int code, String errorMsg, Map<String, Object> params) {
                    LogHelper.w(TAG, "purchase onError[" + realChain.purchaseInfo.getProductId() + "] statusCode = " + code + " errorMsg = " + errorMsg);
                    AnalyzeUtils.report(realChain.weakReference.get().getApplicationContext(), PurchaseStatusCode.PURCHASE_FAIL, code, errorMsg, realChain.purchaseAction.getPlatform(),realChain. purchaseInfo);
                    // The handler's code, message and params are passed on unchanged.
                    realChain.purchaseListener.onError(code, errorMsg, params);
                }

                @Override
                public void onCancel() {
                    LogHelper.w(TAG, "purchase onCancel!!");
                    AnalyzeUtils.report(realChain.weakReference.get().getApplicationContext(), PurchaseStatusCode.PURCHASE_FAIL, PurchaseStatusCode.CANCEL, "cancel",realChain. purchaseAction.getPlatform(), realChain.purchaseInfo);
                    realChain.purchaseListener.onCancel();
                }
            });
        }

    }

}
