/*
 * Starts the store's subscription purchase for the OrderInfo received from the previous step. A
 * null order fails at once with SUBS_PURCHASE_FAIL. Otherwise the handler's callback decides the
 * outcome. A success wraps the single purchase in a list and passes it on. A failure, error or
 * cancel is reported with SUBS_PURCHASE_FAIL and then forwarded to the purchase listener, ending
 * the flow.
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
 * 订阅支付，获取Purchase数据等操作
 */
public class SubsPurchaseAction extends PurchaseNameAction<OrderInfo> {

    public static final String TAG = "SubsPurchaseAction";

    public SubsPurchaseAction(String name) {
        super(name);
    }

    @Override
    public void run(Chain chain, OrderInfo orderInfo) {
        final ActionChain realChain = (ActionChain) chain;
        // Checked before the handler is called, so launchSubscriptionPurchaseFlow never runs
        // without an order.
        if (orderInfo == null) {
            String errorMsg = "launchSubscriptionPurchaseFlow error! orderId is null!";
            LogHelper.e(TAG, errorMsg);
            realChain.purchaseListener.onFailure(PurchaseStatusCode.SUBS_PURCHASE_FAIL, errorMsg);
        } else {
            realChain.purchaseHandler.launchSubscriptionPurchaseFlow(
                    realChain.weakReference.get(),
                    orderInfo,
                    new PurchaseListener<StorePurchaseData>() {
                        @Override
                        public void onFailure(int statusCode, String errorMsg) {
                            LogHelper.w(TAG, "subsPurchase onFailure[" + realChain.purchaseInfo.getProductId() + "] statusCode = " +
                                    statusCode + " errorMsg = " + errorMsg);

                            AnalyzeUtils.report(
                                    realChain.weakReference.get().getApplicationContext(),
                                    PurchaseStatusCode.SUBS_PURCHASE_FAIL,
                                    statusCode,
                                    errorMsg,
                                    realChain.purchaseAction.getPlatform(),
                                    realChain.purchaseInfo);

                            // Unlike the query actions there is no retry: the store's code and
                            // message go straight to the listener.
                            realChain.purchaseListener.onFailure(statusCode, errorMsg);
                        }

                        @Override
                        public void onCancel() {
                            AnalyzeUtils.report(
                                    realChain.weakReference.get().getApplicationContext(),
                                    PurchaseStatusCode.SUBS_PURCHASE_FAIL,
                                    PurchaseStatusCode.CANCEL,
                                    "cancel",
                                    realChain.purchaseAction.getPlatform(),
                                    realChain.purchaseInfo);

                            // A cancel is reported with PurchaseStatusCode.CANCEL as the detail
                            // code and the literal message "cancel".
                            realChain.purchaseListener.onCancel();
                        }

                        @Override
                        public void onError(int statusCode, String errorMsg, Map<String, Object> params) {
                            LogHelper.w(TAG, "subsPurchase onError[" + realChain.purchaseInfo.getProductId() + "] statusCode = " +
                                    statusCode + " errorMsg = " + errorMsg);

                            AnalyzeUtils.report(
                                    realChain.weakReference.get().getApplicationContext(),
                                    PurchaseStatusCode.SUBS_PURCHASE_FAIL,
                                    statusCode,
                                    errorMsg,
                                    realChain.purchaseAction.getPlatform(),
                                    realChain.purchaseInfo);

                            // onError forwards the params it received, so the listener gets the
                            // same map the handler supplied.
                            realChain.purchaseListener.onError(statusCode, errorMsg, params);
                        }

                        @Override
                        public void onSuccess(StorePurchaseData purchase) {
                            // Wrapping the purchase in a list gives the next step the same
                            // List<StorePurchaseData> shape that QueryPurchasesAction sends when
                            // it jumps with pending purchases.
                            List<StorePurchaseData> purchases = new ArrayList<>();
                            purchases.add(purchase);
                            realChain.proceed(purchases);
                        }
                    });
        }

    }
}
