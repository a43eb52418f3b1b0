/*
 * Consumes the purchases it is handed through the purchase handler, then passes the same list on.
 * A failure to consume never stops the chain. Success, failure and error all continue with the
 * unchanged list, and failed items are only logged or reported to analytics. Only a cancel from
 * the handler ends the flow, through the listener's onCancel.
 */
package com.lanrato.riversdk.core.purchase.actions;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.PurchaseStatusCode;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.utils.AnalyzeUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 消耗消耗型商品动作
 */
public class ConsumeAction extends PurchaseNameAction<List<StorePurchaseData>> {
    public static final String TAG = "ConsumeAction";

    public ConsumeAction(String name) {
        super(name);
    }

    @Override
    public void run(Chain chain, final List<StorePurchaseData> purchases) {
        // The fields of the chain are read directly, so the chain must be an ActionChain.
        final ActionChain realChain = (ActionChain) chain;
        if (purchases != null && purchases.size() != 0) {
            realChain.purchaseHandler.consumeAsync(realChain.weakReference.get(), purchases, new PurchaseListener<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> params) {
                    if (params != null) {
                        List<StorePurchaseData> successList = (List<StorePurchaseData>) params.get("CONSUME_SUCCESS_LIST");
                        Map<StorePurchaseData, PurchaseResult> failedMap = (Map<StorePurchaseData, PurchaseResult>) params.get("CONSUME_FAIL_MAP");
                        // The failed entries are only logged. The list passed on below still holds
                        // every purchase, whether consumed or not.
                        handleConsumeFailed(failedMap);
                    }
                    realChain.proceed(purchases);
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    LogHelper.w(TAG, "comsumeAsyn error! code=" + code + " errorMsg=" + errorMsg);
                    // Reported under CONSUME_FAIL with the handler's own code, and then the chain
                    // continues as if consumption had been done.
                    AnalyzeUtils.report(realChain.weakReference.get().getApplicationContext(), PurchaseStatusCode.CONSUME_FAIL, code, errorMsg, realChain.purchaseAction.getPlatform(), realChain.purchaseInfo);
                    realChain.proceed(purchases);
                }

                @Override
                public void onError(int code, String errorMsg, Map<String, Object> params) {
                    LogHelper.w(TAG, "comsumeAsyn error! code=" + code + " errorMsg=" + errorMsg);
                    AnalyzeUtils.report(realChain.weakReference.get().getApplicationContext(), PurchaseStatusCode.CONSUME_FAIL, code, errorMsg, realChain.purchaseAction.getPlatform(), realChain.purchaseInfo);
                    realChain.proceed(purchases);
                }

                @Override
                public void onCancel() {
                    LogHelper.w(TAG, "comsumeAsyn cancel!");
                    AnalyzeUtils.report(realChain.weakReference.get().getApplicationContext(), PurchaseStatusCode.CONSUME_FAIL, PurchaseStatusCode.CANCEL, "cancel", realChain.purchaseAction.getPlatform(), realChain.purchaseInfo);
                    // Cancel does not proceed, so no later action runs.
                    realChain.purchaseListener.onCancel();
                }
            });
        } else {
            LogHelper.w(TAG, "comsumeAsyn error! the purchases is empty!");
            // A null or empty list skips consumption and is passed on as it is.
            realChain.proceed(purchases);
        }
    }

    /**
     * Logs each failed purchase with its result, printing null for a missing key or value. Does
     * nothing for a null or empty map.
     */
    private void handleConsumeFailed(Map<StorePurchaseData, PurchaseResult> failedMap) {
        if (failedMap != null && failedMap.size() > 0) {
            Iterator<Map.Entry<StorePurchaseData, PurchaseResult>> it = failedMap.entrySet().iterator();
            LogHelper.w(TAG, "consume Faild data start!");

            while (it.hasNext()) {
                Map.Entry<StorePurchaseData, PurchaseResult> entry = it.next();
                StorePurchaseData storePurchaseData = entry.getKey();
                PurchaseResult purchaseResult = entry.getValue();
                LogHelper.w(TAG, "----------");
                LogHelper.w(TAG, "StorePurchaseData = " + (storePurchaseData == null ? "null" : storePurchaseData.toString()));
                LogHelper.w(TAG, "purchaseResult = " + (purchaseResult == null ? "null" : purchaseResult.toString()));
            }

            LogHelper.w(TAG, "consume Faild data end!");
        }
    }
}
