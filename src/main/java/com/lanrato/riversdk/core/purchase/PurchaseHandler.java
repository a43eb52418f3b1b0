/*
 * Defines what each store platform implements: initialising its SDK, looking up product details,
 * running one-time and subscription purchase flows, forwarding activity results, querying
 * inventory and owned purchases, consuming purchases and releasing resources. Every operation
 * reports through a PurchaseListener typed to its result rather than returning a value, so callers
 * get results as callbacks. RiverPurchaseHandler builds one instance per platform by reflection,
 * so a concrete subclass needs an accessible no-argument constructor.
 */
package com.lanrato.riversdk.core.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchasePlatformInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 处理支付逻辑类
 */
public abstract class PurchaseHandler {
    /**
     * 初始化对应的支付sdk
     * @param activity
     * @param purchaseConfig
     * @param isInitedListener
     */
    public abstract void init(Activity activity, PurchasePlatformInfo.PlatformConfig purchaseConfig, PurchaseListener<Integer> isInitedListener);

    /**
     * 查询对应sdk的商品单个或者多个的详细信息（类似一个市场包含的多个商品）
     * @param activity
     * @param productIdList
     * @param queryListener
     */
    public abstract void getSkuDetails(Activity activity, List<String> productIdList, PurchaseListener<JSONObject> queryListener);

    /**
     * 调用在线支付的具体支付流程
     * @param activity
     * @param buyInfo
     * @param purchaseListener
     */
    public abstract void launchPurchaseFlow(Activity activity, OrderInfo buyInfo, PurchaseListener<StorePurchaseData> purchaseListener);

    /**
     * 将页面返回结果交给具体支付sdk处理
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * 返回是否支持订阅支付
     * @return
     */
    public abstract boolean isSubscriptionsSupported();

    /**
     * 调用订阅支付的具体支付流程
     * @param activity
     * @param buyInfo
     * @param purchaseListener
     */
    public abstract void launchSubscriptionPurchaseFlow(Activity activity, OrderInfo buyInfo, PurchaseListener<StorePurchaseData> purchaseListener);


    /**
     * Both inventory queries take a type string and report a single PurchaseProductDetails through
     * the listener; which type values are accepted is left to each implementation.
     */
    public abstract void queryInventory(Activity activity, String type, PurchaseListener<PurchaseProductDetails> purchaseListener);

    public abstract void querySubscriptionInventory(Activity activity, String type, PurchaseListener<PurchaseProductDetails> purchaseListener);


    /**
     * Reports the store's purchases for the given type as a list of StorePurchaseData, the same
     * type consumeAsync takes as input.
     */
    public abstract void queryPurchases(Activity activity, String type, PurchaseListener<List<StorePurchaseData>> purchaseListener);

    public abstract void consumeAsync(Activity activity, List<StorePurchaseData> purchasesBeans, final PurchaseListener<Map<String, Object>> consumeListener);

    /**
     * Takes a Context rather than an Activity; RiverPurchaseHandler calls it only for the platform
     * of the last accepted purchase.
     */
    public abstract void dispose(Context context);
}
