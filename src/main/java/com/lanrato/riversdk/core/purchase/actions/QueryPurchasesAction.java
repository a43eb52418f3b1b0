/*
 * Checks the store for purchases of the chain's product that were paid but not consumed, so they
 * are handled before a new purchase. If any are found, the chain jumps with that list to the step
 * named "ConsumeAction". If none are found or the query fails, the input obj is passed unchanged
 * to the next step. Only a cancel ends the flow, through the purchase listener.
 */
package com.lanrato.riversdk.core.purchase.actions;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.List;
import java.util.Map;

/**
 * store上查找支付成功未消费的情况
 */
public class QueryPurchasesAction extends PurchaseNameAction<Object> {

    public static final String TAG = "QueryPurchasesAction";

    public QueryPurchasesAction(String name) {
        super(name);
    }

    @Override
    public void run(Chain chain, Object obj) {
        final ActionChain realChain = (ActionChain) chain;

        realChain.purchaseHandler.queryPurchases(
                realChain.weakReference.get(),
                realChain.purchaseInfo.getProductId(),
                new PurchaseListener<List<StorePurchaseData>>() {
                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        LogHelper.e(TAG, "queryPurchase error = " + errorMsg);

                        // A failed query does not stop the purchase: the flow continues as if
                        // there were no pending purchase.
                        realChain.proceed(obj);
                    }

                    @Override
                    public void onCancel() {
                        realChain.purchaseListener.onCancel();
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg, Map<String, Object> params) {
                        LogHelper.e(TAG, "queryPurchase error = " + errorMsg);

                        realChain.proceed(obj);
                    }

                    @Override
                    public void onSuccess(List<StorePurchaseData> storePurchaseData) {
                        handleQueryPurchaseSuccess(realChain, storePurchaseData, obj);
                    }
                });
    }

    /**
     * Example: two pending purchases are passed as one list to the consume step, while an empty or
     * null list leads to the normal next step.
     */
    private void handleQueryPurchaseSuccess(ActionChain realChain, List<StorePurchaseData> storePurchaseData, Object obj) {
        if (storePurchaseData != null && storePurchaseData.size() > 0) {
            // 有未消费的购买记录时直接跳到消费Action
            int index = realChain.nameOfActionIndex("ConsumeAction");
            realChain.proceed(storePurchaseData, index);
        } else {
            realChain.proceed(obj);
        }
    }
}
