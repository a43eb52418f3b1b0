package com.lanrato.riversdk.core.purchase.actions;

import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.DeliverInfo;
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
            // The copy is drained one item per loop pass so the caller's list is never changed.
            final List<StorePurchaseData> purchases  = new ArrayList<>();
            purchases.addAll(originalPurchaseList);
            final List<StorePurchaseData> failedList = new ArrayList<>();
            for (int i = 0; i < originalPurchaseList.size(); i++) {
                // After this removal, purchases holds only items not yet handed to deliver. It is
                // empty only once the last purchase has been dispatched, and the callbacks below
                // test for that.
                final StorePurchaseData purchase = purchases.remove(0);
                realChain.serverAction.deliver(realChain.weakReference.get(), realChain.purchaseInfo, purchase, new PurchaseListener<DeliverInfo>() {
                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        LogHelper.w(TAG, "devliver onFailure[" + purchase.toString() + "] statusCode = " + statusCode + " errorMsg = " + errorMsg);
                        AnalyzeUtils.report(realChain.weakReference.get().getApplicationContext(), 10006, statusCode, errorMsg, realChain.purchaseAction.getPlatform(), purchase);

                        // While items remain undispatched, a failure goes only to analytics under
                        // 10006. These purchases are not added to failedList.
                        if (purchases.size() == 0) {
                            realChain.purchaseListener.onFailure(statusCode, errorMsg);
                        }
                    }

                    @Override
                    public void onCancel() {
                        AnalyzeUtils.report(realChain.weakReference.get().getApplicationContext(), 10006, -1, "cancel",realChain.purchaseAction.getPlatform(), purchase);
                        if(purchases.size() == 0){
                            realChain.purchaseListener.onCancel();
                        }
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg, Map<String, Object> params) {
                        LogHelper.e(TAG, "devliver onError[" + purchase.toString() + "] statusCode = " + statusCode + " errorMsg = " + errorMsg);
                        AnalyzeUtils.report(realChain.weakReference.get().getApplicationContext(), 10006, statusCode, errorMsg, realChain.purchaseAction.getPlatform(), purchase);
                        //发货出错的订单交给下一个动作处理
                        failedList.add(purchase);
                        // Only purchases that reached onError are passed on, and only once nothing
                        // is left to dispatch.
                        if (purchases.size() == 0) {
                            realChain.proceed(failedList);
                        }
                    }

                    @Override
                    public void onSuccess(DeliverInfo deliverInfo) {
                        // The success Bundle carries the product ID of the delivery whose callback
                        // sees an empty purchases list.
                        if (purchases.size() == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("PRODUCT_ID", deliverInfo.getProductId());
                            realChain.purchaseListener.onSuccess(bundle);
                        }
                    }
                });
            }
        }else {
            LogHelper.e(TAG, "deliver error! the originalPurchase is empty!");
            // Empty input ends the flow with 10004 instead of proceeding.
            unKnownErrorCallback(10004, realChain.purchaseListener);
        }
    }

}
