/*
 * Declares the steps a purchase hands to the caller-supplied ServerAction set on PurchaseAction:
 * building deliver parameters from a store purchase, fetching an SDK order id for a product, and
 * delivering a completed purchase. The two Activity methods report through listeners;
 * getDeliverParams returns its map directly.
 */
package com.lanrato.riversdk.core.purchase;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.DeliverInfo;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.Map;

public interface ServerAction {
    Map<String, String> getDeliverParams(Context context, StorePurchaseData storePurchaseData);

    void getSDKOrderId(Activity activity, PurchaseInfo buyInfo, PurchaseProductDetails skuDetails, PurchaseListener<OrderInfo> orderIdListener);

    void deliver(Activity activity, PurchaseInfo buyInfo, StorePurchaseData purchaseBean, PurchaseListener<DeliverInfo> deliverListener);
}
