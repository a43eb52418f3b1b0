/*
 * Wraps an IabHelper to drive Google Play in-app billing and subscriptions, turning each IabResult
 * into PurchaseListener callbacks. init builds the helper and starts its async setup; the other
 * calls reuse that helper to query inventory, start purchase flows, consume purchases and fetch
 * sku details. Most public calls do nothing while the helper is still null. Failures carry one
 * code per operation: 10003 for setup, 10004 for queries, 10005 for purchases, 10000 for user
 * cancellation and 10006 for consumption. Purchase results only arrive after the host Activity
 * forwards its onActivityResult here.
 */
package com.lanrato.riversdk.functions.googleplay.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.functions.googleplay.billing.lib.IabHelper;
import com.lanrato.riversdk.functions.googleplay.billing.lib.IabResult;
import com.lanrato.riversdk.functions.googleplay.billing.lib.Inventory;
import com.lanrato.riversdk.functions.googleplay.billing.lib.Purchase;
import com.lanrato.riversdk.functions.googleplay.billing.lib.SkuDetails;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * One instance holds one helper and one setup flag, shared by every call, so init must run on the
 * same instance before the other operations.
 */
public class GooglePlayBillingApi {
    public static final String TAG = "GooglePlayBillingApi";
    /**
     * Request code handed to the helper when either purchase flow starts; the host's activity
     * results are forwarded untouched through onActivityResult.
     */
    public static final int PURCHASE_REQUEST_CODE = 1888;

    /**
     * Becomes true only after a successful setup and is never reset; dispose reads it so that a
     * helper whose setup never succeeded is not disposed.
     */
    private AtomicBoolean iabSetupStatus = new AtomicBoolean(false);
    /**
     * Stays null until init runs, and each init call replaces it.
     */
    private IabHelper iabHelper = null;

    /**
     * Validates the inputs, builds the helper and starts setup; the listener later gets
     * onSuccess(1) or onFailure(10003, ...). An empty key or a null listener throws
     * IllegalArgumentException before any helper is built.
     */
    public void init(final Activity activity, String google_api_key, final PurchaseListener<Integer> listener) {
        LogHelper.d(TAG, "init google_api_key = " + google_api_key);

        if(StringVerifyUtil.isEmpty(google_api_key) || listener == null){
            throw new IllegalArgumentException("google api key or callback is null!");
        }

        // The setup callback reads the application context through this reference to look up its
        // error string.
        final WeakReference<Activity> weakReference = new WeakReference<Activity>(activity);
        iabHelper = new IabHelper(weakReference.get(), google_api_key);
        // Debug logging is turned on for every helper this class builds.
        iabHelper.enableDebugLogging(true);
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // A null result gets the localized string named r1_gp_init_exception, resolved by
                // name through ResourceUtils.
                if (result == null) {
                    listener.onFailure(10003,
                            weakReference.get().getApplicationContext().getString(ResourceUtils.getStringId(weakReference.get().getApplicationContext(),
                                    "r1_gp_init_exception")));
                } else if (result.isFailure()) {
                    LogHelper.d(TAG, "onIabSetupFinished code = " + result.getResponse() + " msg = " + result.getMessage());
                    // Builds the failure text as "[response]:message"; for example, response 3
                    // with message "Billing unavailable" becomes "[3]:Billing unavailable".
                    String msg = "[" + result.getResponse() + "]:" + result.getMessage();
                    listener.onFailure(10003, msg);
                } else {
                    //成功的话需保存iab初始化状态
                    iabSetupStatus.compareAndSet(false, true);
                    listener.onSuccess(1);
                }
            }
        });
    }

    /**
     * Queries one in-app product and then hands the outcome to handleQueryResult. Argument checks
     * run only when a helper exists, and they throw rather than calling the listener.
     */
    public void queryInventory(final Activity activity, final String productId, final PurchaseListener<Map<String, Object>> listener) {
        if(iabHelper != null){
            LogHelper.d(TAG, "queryInventory productId = " + productId);

            if(StringVerifyUtil.isEmpty(productId) || listener == null){
                throw new IllegalArgumentException("product id or callback is null!");
            }

            // The product goes in the second list argument and the third is null;
            // querySubscriptionInventory does the reverse.
            ArrayList<String> skuList = new ArrayList<>();
            skuList.add(productId);

            final WeakReference<Activity> weakReference = new WeakReference<Activity>(activity);
            try {
                iabHelper.queryInventoryAsync(true, skuList, null,
                        new IabHelper.QueryInventoryFinishedListener() {
                            @Override
                            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                                handleQueryResult(weakReference.get().getApplicationContext(), productId, result, inv, listener);
                            }
                        });
            } catch (IabHelper.IabAsyncInProgressException e) {
                // The helper throws this when another async operation is still running; it is
                // reported at once as 10004.
                LogHelper.e(TAG, "queryInventory IabAsyncInProgressException e:" + e.getMessage());
                listener.onFailure(10004, e.getMessage());
            }
        }
    }


    /**
     * Turns a query outcome into a map. A null result, a failure, a null inventory or an unknown
     * product each give onFailure(10004). On success, "hasConsume" is true with "purchase_list"
     * when any in-app purchase is owned, or false with "skuDetail". For example, one "inapp" and
     * one "subs" purchase give hasConsume=true and a one-item list.
     */
    private void handleQueryResult(Context context, String productId, IabResult result, Inventory inv, PurchaseListener<Map<String, Object>> listener) {
        if (result == null) {
            LogHelper.e(TAG, "onQueryInventoryFinished result is null!");
            listener.onFailure(10004,
                    context.getString(ResourceUtils.getStringId(context,
                            "r1_gp_query_exception")));
        } else if (result.isFailure() || inv == null) {
            LogHelper.d(TAG, "onQueryInventoryFinished result response = " + result.getResponse() + " msg = " + result.getMessage());
            String msg = "[" + result.getResponse() + "]:" + result.getMessage();
            listener.onFailure(10004, msg);
        } else {
            //未查到商品详情
            if (inv.getSkuDetails(productId) == null) {
                String msg = context.getString(ResourceUtils.getStringId(context,
                        "r1_gp_product_id_not_exists"));
                listener.onFailure(10004, msg);
            } else {
                List<Purchase> purchasedList = inv.getAllPurchases();
                List<Purchase> inAppPurchasedList = new ArrayList<>();
                Map<String, Object> queryResult = new HashMap<>();
                // purchase_list gathers every owned in-app purchase, not just those for productId.
                if (purchasedList != null && purchasedList.size() > 0) {
                    LogHelper.d(TAG, "onQueryInventoryFinished purchasedList size = " + purchasedList.size());
                    //遍历所有的购买的数据
                    for (int i = 0; i < purchasedList.size(); i++) {
                        Purchase purchase = purchasedList.get(i);
                        //只要是内购里面的在添加到内部的集合里面
                        if ("inapp".equals(purchase.getItemType())) {
                            inAppPurchasedList.add(purchase);
                        }
                    }
                }
                // The map holds either purchase_list or skuDetail, never both.
                if (inAppPurchasedList.size() > 0) {
                    queryResult.put("hasConsume", true);
                    queryResult.put("purchase_list", inAppPurchasedList);
                } else {
                    queryResult.put("hasConsume", false);
                    queryResult.put("skuDetail", inv.getSkuDetails(productId));
                }

                listener.onSuccess(queryResult);
            }
        }
    }

    /**
     * Starts an in-app purchase for purchaseSku and tags it with orderId. An empty sku, a null
     * listener or an empty orderId only logs and returns, and the listener is never called.
     */
    public void launchPurchaseFlow(final Activity activity, String purchaseSku,
                                   String orderId, final PurchaseListener<Purchase> listener) {
        if(iabHelper != null){
            LogHelper.d(TAG, "launchPurchaseFlow purchaseSku = " + purchaseSku + " orderId = " + orderId);

            if(StringVerifyUtil.isEmpty(purchaseSku) || listener == null){
                LogHelper.w(TAG, "launchPurchaseFlow purchaseSku or callback is null!");
                return;
            }

            if(StringVerifyUtil.isEmpty(orderId)){
                LogHelper.w(TAG, "launchPurchaseFlow orderId is null!");
                return;
            }

            final WeakReference<Activity> weakReference = new WeakReference<Activity>(activity);

            try {
                // The Activity itself is passed to the helper, while the callback reaches its
                // Context only through the weak reference.
                iabHelper.launchPurchaseFlow(activity, purchaseSku, PURCHASE_REQUEST_CODE,
                        new IabHelper.OnIabPurchaseFinishedListener() {
                            @Override
                            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                                handlePurchaseResult(weakReference.get().getApplicationContext(), result, info, listener);
                            }
                        }, orderId);
            } catch (IabHelper.IabAsyncInProgressException e) {
                LogHelper.e(TAG, "launchPurchaseFlow IabAsyncInProgressException e : " + e.getMessage());
                listener.onFailure(10005, e.getMessage());
            }
        }
    }


    /**
     * Shared by both purchase flows. A null result gives 10005 with a localized string, a user
     * cancel gives 10000, any other failure gives 10005, and success passes the Purchase through.
     */
    private void handlePurchaseResult(Context context, IabResult result, Purchase info, PurchaseListener<Purchase> listener) {
        //支付完成的回调（如果result为null则直接认为验证失败）
        if (result == null) {
            listener.onFailure(10005,
                    context.getString(ResourceUtils.getStringId(context,
                            "r1_gp_billing_exception")));
        } else if (result.isFailure()) { //支付发货失败。如果response == 1 则是取消。
            // Play's own user-canceled response and the helper's cancel code both count as
            // cancellation, reported with the raw message and no "[code]:" prefix.
            if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED
                    || result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED) {
                listener.onFailure(10000, result.getMessage());
            } else {
                String msg = "[" + result.getResponse() + "]:" + result.getMessage();
                listener.onFailure(10005, msg);
            }
            //发货成功
        } else {
            listener.onSuccess(info);
        }
    }

    /**
     * Consumes several purchases in one async call and sorts the per-item results. A null or empty
     * list, or a null listener, only logs and returns.
     */
    public void consumeAsync(final Activity activity, List<Purchase> purchaseList, final PurchaseListener<Map<String, Object>> listener) {
        if(iabHelper != null){
            LogHelper.d(TAG, "consumeAsync purchaseList size = " + (purchaseList == null ? "null" : purchaseList.size() + ""));

            if(purchaseList == null || purchaseList.size() == 0 || listener == null){
                LogHelper.d(TAG, "consumeAsync purchaseList or callback is null!");
                return;
            }

            final WeakReference<Activity> weakReference = new WeakReference<Activity>(activity);

            try {
                iabHelper.consumeAsync(purchaseList, new IabHelper.OnConsumeMultiFinishedListener() {
                    @Override
                    public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
                        // A missing or empty result list is a 10006 failure with the localized
                        // r1_gp_consume_exception text.
                        if (results == null || results.size() == 0) {
                            listener.onFailure(10006,
                                    weakReference.get().getApplicationContext().getString(ResourceUtils.getStringId(weakReference.get().getApplicationContext(),
                                            "r1_gp_consume_exception")));
                        } else {
                            Map<Purchase, IabResult> failMap = new HashMap<Purchase, IabResult>();
                            List<Purchase> succList = new ArrayList<Purchase>();
                            IabResult result;
                            Purchase purchasedItem;
                            int resultsSize = results.size();
                            // Pairs results.get(i) with purchases.get(i) by index; the loop runs
                            // over the size of results.
                            for (int i = 0; i < resultsSize; i++) {
                                result = results.get(i);
                                purchasedItem = purchases.get(i);
                                // Failed items are keyed by their Purchase, so two equal purchases
                                // would share one entry.
                                if (result.isFailure()) {
                                    LogHelper.w(TAG, "consumeAsync onConsumeMultiFinished" + " fail purchase = " + purchasedItem.toString());
                                    LogHelper.w(TAG, "consumeAsync onConsumeMultiFinished" + " fail code = " + result.getResponse() + " msg = " + result.getMessage());
                                    failMap.put(purchasedItem, result);
                                } else {
                                    succList.add(purchasedItem);
                                }
                            }
                            Map<String, Object> consumeResult = new HashMap<String, Object>();
                            consumeResult.put("consume_fail_map", failMap);
                            consumeResult.put("consume_succ_list", succList);
                            // onSuccess is called even when every item failed; for example, 3
                            // purchases with 1 failure give a one-entry consume_fail_map and a
                            // two-item consume_succ_list.
                            listener.onSuccess(consumeResult);
                        }
                    }
                });
            } catch (IabHelper.IabAsyncInProgressException e) {
                LogHelper.e(TAG, "consumeAsync IabAsyncInProgressException e:" + e.getMessage());
                listener.onFailure(10006, e.getMessage());
            }
        }
    }

    /**
     * Consumes one purchase. A null purchase or listener only logs and returns; the outcome is
     * onSuccess with the purchase or onFailure(10006, ...).
     */
    public void consumeAsync(final Activity activity, Purchase purchase, final PurchaseListener<Purchase> listener) {
        if(iabHelper != null) {
            if (purchase == null || listener == null) {
                LogHelper.d(TAG, "consumeAsync purchase or callback is null!");
                return;
            }

            final WeakReference<Activity> weakReference = new WeakReference<Activity>(activity);

            try {
                iabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                    @Override
                    public void onConsumeFinished(Purchase purchase, IabResult result) {
                        // A null result or purchase from the helper gets the localized consume
                        // error.
                        if (result == null || purchase == null) {
                            listener.onFailure(10006,
                                    weakReference.get().getApplicationContext().getString(ResourceUtils.getStringId(weakReference.get().getApplicationContext(),
                                            "r1_gp_consume_exception")));
                        } else {
                            if (result.isFailure()) {
                                LogHelper.w(TAG, "consumeAsync onConsumeFinished" + " code = " + result.getResponse() + " msg = " + result.getMessage());
                                String msg = "[" + result.getResponse() + "]:" + result.getMessage();
                                listener.onFailure(10006, msg);
                            } else {
                                // Returns the purchase given to the callback, which shadows the
                                // method parameter.
                                listener.onSuccess(purchase);
                            }
                        }
                    }
                });
            } catch (IabHelper.IabAsyncInProgressException e) {
                LogHelper.e(TAG, "consumeAsync IabAsyncInProgressException e:" + e.getMessage());
                listener.onFailure(10006, e.getMessage());
            }
        }
    }

    /**
     * activity回调方法
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if(iabHelper != null) {
            // Every result is forwarded without filtering, so the helper must tell its own request
            // code apart from other codes.
            iabHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 结束方法内购流程
     */
    public void dispose() {
        // Runs only after a successful setup. The field is not cleared afterwards, so later calls
        // still reach the same helper.
        if (iabHelper != null && iabSetupStatus.get()) {
            iabHelper.disposeWhenFinished();
        }
    }

    /**
     * Chains init and getSkuDetail: once setup succeeds, the skus are queried on the helper that
     * this call just built. Setup failures are passed to the caller's listener unchanged.
     */
    public void requestGoogleSkuDetail(final Activity activity, String google_api_key, final List<String> skuList, final PurchaseListener<JSONObject> listener) {
        // The wrapper listener is never null, so init throws here only for an empty key.
        this.init(activity, google_api_key, new PurchaseListener<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                //拉取商品id详情
                getSkuDetail(activity, skuList, listener);
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onFailure(code, msg);
            }

            // Setup only ever calls onSuccess or onFailure, so the forwards for onCancel and
            // onError are not reached from init.
            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onError(int code, String msg, Map<String, Object> paramsMap) {
               listener.onError(code, msg, paramsMap);
            }
        });
    }

    /**
     * 获取商品详情
     *
     * @param activity
     * @param skuList
     */
    public void getSkuDetail(final Activity activity, final List<String> skuList, final PurchaseListener<JSONObject> listener) {
        // Queries all skus in one call and builds a JSONObject that maps each sku to its
        // SkuDetails json. A null result or inventory, or a failed result or missing sku met in
        // the loop, gives onFailure(10004) with no onSuccess; for example, ["a","b"] both found
        // gives {"a": ..., "b": ...}.
        try {
            final WeakReference<Activity> weakReference = new WeakReference<Activity>(activity);
            iabHelper.queryInventoryAsync(true, skuList, null, new IabHelper.QueryInventoryFinishedListener() {

                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                    if (result == null || inv == null) {
                        // The resource id is resolved from the captured activity parameter, while
                        // the string is read through the weak reference.
                        String null_msg = weakReference.get().getString(ResourceUtils.getStringId(activity, "r1_gp_query_exception"));
                        listener.onFailure(10004, null_msg);
                        return;
                    }
                    JSONObject json = new JSONObject();
                    // For an empty skuList the loop never runs, so even a failed result ends in
                    // onSuccess with an empty object.
                    for (int i = 0; i < skuList.size(); i++) {
                        String sku = "";
                        try {
                            sku = skuList.get(i);
                            // 未获取到商品详情或者为空
                            if (result.isFailure() || inv.getSkuDetails(sku) == null) {
                                LogHelper.d(TAG, "---onQueryInventoryFinished---sku=" + sku + "result:" + result.getMessage());
                                listener.onFailure(10004, result.getMessage());
                                return;
                            }
                            SkuDetails skuDetails = inv.getSkuDetails(sku);
                            // Stores whatever getJson returns under the sku key.
                            json.put(sku, skuDetails.getJson());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    listener.onSuccess(json);
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e1) {
            // Raised when another async operation is running; reported at once as 10004.
            listener.onFailure(10004, e1.getMessage());
        }
    }

    /**
     * 订阅部分的业务
     */

    /**
     * 检查当前的Google play版本是否支持订阅
     *
     * @return true表示支持 false表示不支持
     */
    public boolean isSubscriptionsSupported() {
        if(iabHelper != null) {
            // Reflects whatever the helper reports at call time; it is false whenever init has not
            // built a helper.
            return  iabHelper.subscriptionsSupported();
        }

        return  false;
    }

    /**
     * 查询订阅的详情
     * @param activity 上下文对象
     * @param productId 商品ID
     * @param listener 订阅查询的回调
     */
    public void querySubscriptionInventory(final Activity activity, final String productId, final PurchaseListener<Map<String, Object>> listener) {
        // Subscription twin of queryInventory: empty productId or null listener throws, busy
        // helper gives 10004, and the outcome goes to handleQuerySubscriptionResult.
        if(iabHelper != null) {
            LogHelper.d(TAG, "querySubscriptionInventory productId = " + productId);

            if(StringVerifyUtil.isEmpty(productId) || listener == null) {
                throw new IllegalArgumentException("product id or callback is null!");
            }

            // The product goes in the third list argument, the one used for subscriptions, while
            // the in-app list is null.
            ArrayList<String> moreSubsSkus = new ArrayList<String>();
            moreSubsSkus.add(productId);

            try {
                iabHelper.queryInventoryAsync(true, null, moreSubsSkus,
                        new IabHelper.QueryInventoryFinishedListener() {
                            @Override
                            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                                // The Activity is passed by its strong reference here, not through
                                // a WeakReference.
                                handleQuerySubscriptionResult(activity, productId, result, inv, listener);
                            }
                        });
            } catch (IabHelper.IabAsyncInProgressException e) {
                LogHelper.e(TAG, "querySubscriptionInventory IabAsyncInProgressException e:" + e.getMessage());
                listener.onFailure(10004, e.getMessage());
            }
        }
    }

    /**
     * 处理查询订阅的返回结果
     * @param activity 上下文对象
     * @param productId 商品ID
     * @param result 订阅查询的返回结果对象
     * @param inv 订阅查询的返回额外数据
     * @param listener 订阅查询的回调
     */
    private void handleQuerySubscriptionResult(Activity activity, String productId, IabResult result, Inventory inv, PurchaseListener<Map<String, Object>> listener) {
        // Same failure branches as handleQueryResult, but owned purchases are never inspected, so
        // success always reports hasConsume=false with the skuDetail.
        if (result == null) {
            LogHelper.e(TAG, "onQuerySubscriptionInventoryFinished result is null!");
            listener.onFailure(10004,
                    activity.getString(ResourceUtils.getStringId(activity,
                            "r1_gp_query_exception")));
        } else if (result.isFailure() || inv == null) {
            LogHelper.d(TAG, "onQuerySubscriptionInventoryFinished result response = " + result.getResponse() + " msg = " + result.getMessage());
            String msg = "[" + result.getResponse() + "]:" + result.getMessage();
            listener.onFailure(10004, msg);
        } else {
            //未查到商品详情
            if (inv.getSkuDetails(productId) == null) {
                String msg = activity.getString(ResourceUtils.getStringId(activity,
                        "r1_gp_product_id_not_exists"));
                listener.onFailure(10004, msg);
            } else {
                Map<String, Object> queryResult = new HashMap<String, Object>();
                queryResult.put("hasConsume", false);
                queryResult.put("skuDetail", inv.getSkuDetails(productId));
                listener.onSuccess(queryResult);
            }
        }
    }

    /**
     * 发起订阅购买的请求
     * @param activity 上下文对象
     * @param purchaseSku 订阅购买的商品ID
     * @param orderId 内购或者订阅请求前生成的订单号
     * @param listener 订阅购买的回调
     */
    public void launchSubscriptionPurchaseFlow(final Activity activity, String purchaseSku,
                                               String orderId, final PurchaseListener<Purchase> listener) {
        // Subscription twin of launchPurchaseFlow with the same silent returns and the same
        // request code. The result goes through handlePurchaseResult, so cancel and failure codes
        // match the in-app flow.
        if(iabHelper != null){
            LogHelper.d(TAG, "launchSubscriptionPurchaseFlow purchaseSku = " + purchaseSku + " orderId = " + orderId);
            if (StringVerifyUtil.isEmpty(purchaseSku) || listener == null) {
                LogHelper.w(TAG, "launchSubscriptionPurchaseFlow purchaseSku or callback is null!");
                return;
            }

            if(StringVerifyUtil.isEmpty(orderId)){
                LogHelper.w(TAG, "launchSubscriptionPurchaseFlow orderId is null!");
                return;
            }

            if(listener == null){
                LogHelper.w(TAG, "launchSubscriptionPurchaseFlow listener is null!");
                return;
            }

            try {
                iabHelper.launchSubscriptionPurchaseFlow(activity, purchaseSku, PURCHASE_REQUEST_CODE,
                        new IabHelper.OnIabPurchaseFinishedListener() {
                            @Override
                            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                                // The captured Activity serves directly as the Context for the
                                // error-string lookups.
                                handlePurchaseResult(activity, result, info, listener);
                            }
                        }, orderId);
            } catch (IabHelper.IabAsyncInProgressException e) {
                LogHelper.e(TAG, "launchSubscriptionPurchaseFlow IabAsyncInProgressException e : " + e.getMessage());
                listener.onFailure(10005, e.getMessage());
            }
        }
    }
}
