/*
 * Sends each purchase to the server for delivery, starting all requests in one loop, and turns the
 * answers into one outcome for the whole list. A shared copy counts down as answers arrive, and
 * the kind of callback that arrives last decides the result. A last success ends the flow with a
 * Bundle, a last failure or cancel ends it through the listener, and a last error hands the
 * errored purchases to the next action. A null or empty list fails at once.
 */
package com.lanrato.riversdk.core.purchase.actions;

import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.DeliverInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseStatusCode;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.utils.AnalyzeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeliverAction extends PurchaseNameAction<List<StorePurchaseData>> {
    public static final String TAG = "DeliverAction";

    public DeliverAction(String name) {
        super(name);
    }

    @Override
    public void run(Chain chain, final List<StorePurchaseData> originalPurchaseList) {
        final ActionChain realChain = (ActionChain) chain;
        if(originalPurchaseList != null && originalPurchaseList.size() != 0){
            // The copy is drained one item per answer so the caller's list is never changed.
            final List<StorePurchaseData> purchases  = new ArrayList<>();
            purchases.addAll(originalPurchaseList);
            final List<StorePurchaseData> failedList = new ArrayList<>();
            for (int i = 0; i < originalPurchaseList.size(); i++) {
                // Each callback removes its purchase first, so purchases holds only items not yet
                // answered. It is empty only in the last answer, and the callbacks below test for
                // that.
                final StorePurchaseData purchase = originalPurchaseList.get(i);
                // Each deliver call must answer through exactly one callback, once. If an item
                // never answers, the copy never empties and no final result is reported.
                realChain.serverAction.deliver(realChain.weakReference.get(), realChain.purchaseInfo, purchase, new PurchaseListener<DeliverInfo>() {
                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        purchases.remove(purchase);
                        LogHelper.w(TAG, "devliver onFailure[" + purchase.toString() + "] statusCode = " + statusCode + " errorMsg = " + errorMsg);
                        AnalyzeUtils.report(realChain.weakReference.get().getApplicationContext(), PurchaseStatusCode.SEND_GOOD_FAIL, statusCode, errorMsg, realChain.purchaseAction.getPlatform(), purchase);

                        // While items remain unanswered, a failure goes only to analytics under
                        // 10006. These purchases are not added to failedList.
                        if (purchases.size() == 0) {
                            // Only the last answer's code and message reach the listener.
                            realChain.purchaseListener.onFailure(statusCode, errorMsg);
                        }
                    }

                    @Override
                    public void onCancel() {
                        purchases.remove(purchase);
                        AnalyzeUtils.report(realChain.weakReference.get().getApplicationContext(), PurchaseStatusCode.SEND_GOOD_FAIL, PurchaseStatusCode.CANCEL, "cancel",realChain.purchaseAction.getPlatform(), purchase);
                        if(purchases.size() == 0){
                            // A cancel that comes last cancels the whole flow, even when other
                            // items were delivered.
                            realChain.purchaseListener.onCancel();
                        }
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg, Map<String, Object> params) {
                        purchases.remove(purchase);
                        LogHelper.e(TAG, "devliver onError[" + purchase.toString() + "] statusCode = " + statusCode + " errorMsg = " + errorMsg);
                        AnalyzeUtils.report(realChain.weakReference.get().getApplicationContext(), PurchaseStatusCode.SEND_GOOD_FAIL, statusCode, errorMsg, realChain.purchaseAction.getPlatform(), purchase);
                        //发货出错的订单交给下一个动作处理
                        failedList.add(purchase);
                        // Only purchases that reached onError are passed on, and only once nothing
                        // is left unanswered.
                        if (purchases.size() == 0) {
                            realChain.proceed(failedList);
                        }
                    }

                    @Override
                    public void onSuccess(DeliverInfo deliverInfo) {
                        purchases.remove(purchase);
                        // Example: for purchases A, B and C, A answers onError and C answers last
                        // with success. Success is then reported, and failedList holding A goes no
                        // further.
                        if (purchases.size() == 0) {
                            Bundle bundle = new Bundle();
                            // Only the product id of the purchase answered last goes into the
                            // bundle.
                            bundle.putString("PRODUCT_ID", deliverInfo.getProductId());
                            realChain.purchaseListener.onSuccess(bundle);
                        }
                    }
                });
            }
        }else {
            LogHelper.e(TAG, "deliver error! the originalPurchase is empty!");
            // The next action is not run.
            unKnownErrorCallback(10004, realChain.purchaseListener);
        }
    }

}
