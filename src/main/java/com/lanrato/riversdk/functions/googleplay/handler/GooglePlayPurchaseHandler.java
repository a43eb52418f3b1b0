/*
 * Adapts the SDK's purchase interface to GooglePlayBillingApi. Each public operation forwards to
 * billingApi with an adapter listener that passes error, failure and cancel through unchanged. On
 * success, the adapter converts billing-library types (Purchase, SkuDetails, IabResult) into the
 * SDK's StorePurchaseData, PurchaseProductDetails and PurchaseResult. Query and consume results
 * arrive as string-keyed maps such as "skuDetail", "purchase_list" and "consume_fail_map", whose
 * entries the handlers cast to the types they expect. Purchase-screen results reach billingApi
 * only when the host forwards onActivityResult, and dispose passes on to it. The converter methods
 * at the end map fields one by one in both directions.
 */
package com.lanrato.riversdk.functions.googleplay.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchasePlatformInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.functions.googleplay.billing.GooglePlayBillingApi;
import com.lanrato.riversdk.functions.googleplay.billing.lib.IabResult;
import com.lanrato.riversdk.functions.googleplay.billing.lib.Purchase;
import com.lanrato.riversdk.functions.googleplay.billing.lib.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GooglePlayPurchaseHandler extends PurchaseHandler {
    private static final String TAG = "GooglePlayPurchaseHandler";

    /**
     * Shared by every operation except getSkuDetails, which builds its own instance.
     */
    private GooglePlayBillingApi billingApi;

    public GooglePlayPurchaseHandler() {
        billingApi = new GooglePlayBillingApi();
    }

    /**
     * @param gpConfig     初始化配置
     * @param initListener 初始化结果回调
     */
    @Override
    public void init(Activity activity, PurchasePlatformInfo.PlatformConfig gpConfig, PurchaseListener<Integer> initListener) {
        LogHelper.i(TAG, "PlatformConfig : " + (gpConfig == null ? "null" : gpConfig.toString()));

        // With a null config, init returns without calling initListener, so the caller receives no
        // callback at all.
        if (billingApi == null || gpConfig == null) {
            return;
        }
        String playKey = gpConfig.getApiKey();
        billingApi.init(activity, playKey, initListener);
    }

    /**
     * Uses the same billingApi.queryInventory call as queryInventory below; the two differ only in
     * which entries of the returned map they read.
     */
    @Override
    public void queryPurchases(Activity activity, String productId, final PurchaseListener<List<StorePurchaseData>> listener) {
        if (billingApi == null) {
            return;
        }
        billingApi.queryInventory(activity, productId, new PurchaseListener<Map<String, Object>> () {
            @Override
            public void onSuccess(Map<String, Object> retMap) {
                handleQueryPurchasesSucc(retMap, listener);
            }

            @Override
            public void onError(int errcode, String errMsg, Map<String, Object> originStorePayRet) {
                listener.onError(errcode, errMsg, originStorePayRet);
            }

            @Override
            public void onFailure(int errcode, String errMsg) {
                listener.onFailure(errcode, errMsg);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    private void handleQueryPurchasesSucc(Map<String, Object> inventoryMap, PurchaseListener<List<StorePurchaseData>> listener) {
        List<StorePurchaseData> queryPurchaseDataList = new ArrayList<>();
        if (inventoryMap != null) {
            // Unboxing throws NullPointerException if a non-null map lacks "hasConsume". When it
            // is false, no purchases are reported even if a list is present, and a null map still
            // gives onSuccess with an empty list.
            boolean hasConsume = (Boolean) inventoryMap.get("hasConsume");
            if (hasConsume) {
                // When hasConsume is true, this entry must be a non-null List of Purchase, or the
                // loop throws.
                List<Purchase> purchaseList = (List<Purchase>) inventoryMap.get("purchase_list");
                for (Purchase purchase : purchaseList) {
                    queryPurchaseDataList.add(toPurchaseData(purchase));
                }
            }
        }
        listener.onSuccess(queryPurchaseDataList);
    }

    @Override
    public void queryInventory(Activity activity, String productId, final PurchaseListener<PurchaseProductDetails> queryInventoryListener) {
        if (billingApi == null) {
            return;
        }
        billingApi.queryInventory(activity, productId, new PurchaseListener<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> inventoryMap) {
                handleQueryInventorySucc(inventoryMap, queryInventoryListener);
            }

            @Override
            public void onError(int errcode, String errMsg, Map<String, Object> originStorePayRet) {
                queryInventoryListener.onError(errcode, errMsg, originStorePayRet);
            }

            @Override
            public void onFailure(int errcode, String errMsg) {
                queryInventoryListener.onFailure(errcode, errMsg);
            }

            @Override
            public void onCancel() {
                queryInventoryListener.onCancel();
            }
        });
    }

    private void handleQueryInventorySucc(Map<String, Object> inventoryMap, PurchaseListener<PurchaseProductDetails> queryInventoryListener) {
        if (inventoryMap != null) {
            // A missing "skuDetail" entry yields null, which toPurchaseProductDetails turns into
            // an empty GOOGLEPLAY details object, the same result a null map gives.
            SkuDetails skuDetails = (SkuDetails) inventoryMap.get("skuDetail");
            queryInventoryListener.onSuccess(toPurchaseProductDetails(skuDetails));
        } else {
            queryInventoryListener.onSuccess(new PurchaseProductDetails(PurchasePlatformInfo.Platform.GOOGLEPLAY));
        }
    }

    @Override
    public void launchPurchaseFlow(Activity activity, final OrderInfo orderInfo, final PurchaseListener<StorePurchaseData> storePaymentListener) {
        if (billingApi == null) {
            return;
        }

        // orderInfo must be non-null, since its product id and order id are read before the
        // billing call.
        billingApi.launchPurchaseFlow(activity, orderInfo.getProductId(), orderInfo.getOrderId(),
                new PurchaseListener<Purchase>() {
            @Override
            public void onSuccess(Purchase purchase) {
                StorePurchaseData storePaymentDataEntity = toPurchaseData(purchase);
                storePaymentListener.onSuccess(storePaymentDataEntity);
            }

            @Override
            public void onError(int errcode, String errMsg, Map<String, Object> originStorePayRet) {
                storePaymentListener.onError(errcode, errMsg, originStorePayRet);
            }

            @Override
            public void onFailure(int errcode, String errMsg) {
                storePaymentListener.onFailure(errcode, errMsg);
            }

            @Override
            public void onCancel() {
                storePaymentListener.onCancel();
            }
        });
    }

    @Override
    public void consumeAsync(Activity activity, List<StorePurchaseData> purchaseDataList, final PurchaseListener<Map<String, Object>> consumeListener) {
        if (billingApi == null) {
            return;
        }

        // SDK records are converted back into billing Purchase objects first, so each record's
        // purchaseTime must parse as a long (see toPlatPurchase).
        billingApi.consumeAsync(activity,
                toPlatPurchaseList(purchaseDataList),
                new PurchaseListener<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> retMap) {
                handleConsumed(retMap, consumeListener);
            }

            @Override
            public void onError(int errcode, String errMsg, Map<String, Object> originStorePayRet) {
                consumeListener.onError(errcode, errMsg, originStorePayRet);
            }

            @Override
            public void onFailure(int errcode, String errMsg) {
                consumeListener.onFailure(errcode, errMsg);
            }

            @Override
            public void onCancel() {
                consumeListener.onCancel();
            }
        });
    }

    private void handleConsumed(Map<String, Object> comsumeResult, PurchaseListener<Map<String, Object>> consumeListener) {
        Map<String, Object> result = new HashMap<>();

        // comsumeResult must be non-null. A missing "consume_fail_map" reaches toRiverPurchaseMap
        // as null and throws there, while a missing success list just becomes an empty list.
        Map<Purchase, IabResult> comsume_fail_map = (Map<Purchase, IabResult>) comsumeResult.get("consume_fail_map");
        Map<StorePurchaseData, PurchaseResult> consumeFailMap = new HashMap<>();
        // purchase -> storepaymentData
        // iabResult -> purchaseResult
        consumeFailMap.putAll(toRiverPurchaseMap(comsume_fail_map));
        // The output uses uppercase keys: "CONSUME_FAIL_MAP" maps each failed StorePurchaseData to
        // its PurchaseResult, and "CONSUME_SUCCESS_LIST" lists the consumed purchases.
        result.put("CONSUME_FAIL_MAP", consumeFailMap);

        List<Purchase> comsume_succ_list = (List<Purchase>) comsumeResult
                .get("consume_succ_list");
        List<StorePurchaseData> storePaymentDataEntityList = new ArrayList<>();
        storePaymentDataEntityList.addAll(toPurchaseDataList(comsume_succ_list));
        result.put("CONSUME_SUCCESS_LIST", storePaymentDataEntityList);

        consumeListener.onSuccess(result);
    }

    @Override
    public void getSkuDetails(Activity activity, List<String> productIdList, PurchaseListener<JSONObject> listener) {
        if (billingApi == null) {
            return;
        }
        // The listener is handed straight to the billing api, so the JSON arrives unconverted. The
        // query has a billing api of its own: its set-up must not replace a waiting purchase's helper.
        new GooglePlayBillingApi().requestGoogleSkuDetail(activity, PurchasePlatformInfo.configs.get(PurchasePlatformInfo.Platform.GOOGLEPLAY).getApiKey(), productIdList, listener);
    }

    @Override
    public boolean isSubscriptionsSupported() {
        // billingApi is set in the constructor, so the false branch is reached only if the field
        // is later cleared.
        return billingApi != null ? billingApi.isSubscriptionsSupported() : false;
    }

    @Override
    public void querySubscriptionInventory(Activity activity, String productId, final PurchaseListener<PurchaseProductDetails> listener) {
        if (billingApi == null) {
            return;
        }
        // The subscription query reads the same "skuDetail" key and uses the same null fallbacks
        // as queryInventory, through a separate billing call.
        billingApi.querySubscriptionInventory(activity, productId, new PurchaseListener<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> inventoryMap) {
                handleQuerySubsInventorySucc(inventoryMap, listener);
            }

            @Override
            public void onError(int errcode, String errMsg, Map<String, Object> originStorePayRet) {
                listener.onError(errcode, errMsg, originStorePayRet);
            }

            @Override
            public void onFailure(int errcode, String errMsg) {
                listener.onFailure(errcode, errMsg);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    private void handleQuerySubsInventorySucc(Map<String, Object> inventoryMap, final PurchaseListener<PurchaseProductDetails> listener) {
        if (inventoryMap != null) {
            SkuDetails skuDetails = (SkuDetails) inventoryMap.get("skuDetail");
            listener.onSuccess(toPurchaseProductDetails(skuDetails));
        } else {
            listener.onSuccess(new PurchaseProductDetails(PurchasePlatformInfo.Platform.GOOGLEPLAY));
        }
    }

    @Override
    public void launchSubscriptionPurchaseFlow(Activity activity, final OrderInfo orderInfo, final PurchaseListener<StorePurchaseData> listener) {
        if (billingApi == null) {
            return;
        }

        // Behaves like launchPurchaseFlow, with the same non-null requirement on orderInfo, but
        // calls the subscription flow.
        billingApi.launchSubscriptionPurchaseFlow(activity, orderInfo.getProductId(), orderInfo.getOrderId(),
                new PurchaseListener<Purchase>() {
                    @Override
                    public void onSuccess(Purchase purchase) {
                        StorePurchaseData storePaymentDataEntity = toPurchaseData(purchase);
                        listener.onSuccess(storePaymentDataEntity);
                    }

                    @Override
                    public void onError(int errcode, String errMsg, Map<String, Object> originStorePayRet) {
                        listener.onError(errcode, errMsg, originStorePayRet);
                    }

                    @Override
                    public void onFailure(int errcode, String errMsg) {
                        listener.onFailure(errcode, errMsg);
                    }

                    @Override
                    public void onCancel() {
                        listener.onCancel();
                    }
                });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (billingApi != null) {
            // Every result is passed on whatever its request code; this handler filters nothing
            // itself.
            billingApi.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void dispose(Context context) {
        if (billingApi != null) {
            billingApi.dispose();
        }
    }

    public Map<StorePurchaseData, PurchaseResult> toRiverPurchaseMap(Map<Purchase, IabResult> fromPurchaseMap) {
        Map<StorePurchaseData, PurchaseResult> toPurchaseResultMap = new HashMap<>();
        // Unlike the list converters, this one has no null guard: a null map throws here.
        Iterator<Map.Entry<Purchase, IabResult>> item = fromPurchaseMap.entrySet().iterator();
        while (item.hasNext()) {
            Map.Entry<Purchase, IabResult> entry = item.next();
            Purchase purchase = entry.getKey();
            IabResult result = entry.getValue();
            // Each failed purchase and its result are converted separately; a null result still
            // yields a PurchaseResult object.
            toPurchaseResultMap.put(toPurchaseData(purchase), toPurchaseResult(result));
        }
        return toPurchaseResultMap;
    }

    public PurchaseResult toPurchaseResult(IabResult iabResult) {
        PurchaseResult purchaseResult = new PurchaseResult();
        // A null IabResult gives a PurchaseResult with only its default field values.
        if (iabResult != null) {
            purchaseResult.setCode(iabResult.getResponse());
            purchaseResult.setMsg(iabResult.getMessage());
            purchaseResult.setSuccess(iabResult.isSuccess());
        }
        return purchaseResult;
    }

    public List<Purchase> toPlatPurchaseList(List<StorePurchaseData> purchaseDataList) {
        List<Purchase> PurchaseList = new ArrayList<>();
        // Null or empty input gives an empty list, and a null element becomes a Purchase with no
        // fields set.
        if (purchaseDataList != null && purchaseDataList.size() > 0) {
            for (StorePurchaseData storePaymentData : purchaseDataList) {
                PurchaseList.add(toPlatPurchase(storePaymentData));
            }
        }
        return PurchaseList;
    }

    public List<StorePurchaseData> toPurchaseDataList(List<Purchase> PurchaseList) {
        List<StorePurchaseData> purchaseDataList = new ArrayList<>();
        // Null or empty input gives an empty list, and a null element becomes a GOOGLEPLAY
        // StorePurchaseData with no fields set.
        if (PurchaseList != null && PurchaseList.size() > 0) {
            for (Purchase purchase : PurchaseList) {
                purchaseDataList.add(toPurchaseData(purchase));
            }
        }
        return purchaseDataList;
    }

    public List<SkuDetails> toPlatProductDetailsList(List<PurchaseProductDetails> productDetailsList) {
        List<SkuDetails> detailsList = new ArrayList<>();
        if (productDetailsList != null && productDetailsList.size() > 0) {
            for (PurchaseProductDetails stroeProductDetails : productDetailsList) {
                detailsList.add(toPlatProductDetails(stroeProductDetails));
            }
        }
        return detailsList;
    }

    public List<PurchaseProductDetails> toPurchaseProductDetailsList(List<SkuDetails> productDetailsList) {
        List<PurchaseProductDetails> detailsList = new ArrayList<>();
        if (productDetailsList != null && productDetailsList.size() > 0) {
            for (SkuDetails skuDetails : productDetailsList) {
                detailsList.add(toPurchaseProductDetails(skuDetails));
            }
        }
        return detailsList;
    }

    public PurchaseProductDetails toPurchaseProductDetails(SkuDetails skuDetails) {
        // The platform is always GOOGLEPLAY; a null skuDetails leaves every other field unset.
        PurchaseProductDetails purchaseProductDetails = new PurchaseProductDetails(PurchasePlatformInfo.Platform.GOOGLEPLAY);
        if (skuDetails != null) {
            purchaseProductDetails.setItemType(skuDetails.getItemType());
            purchaseProductDetails.setProductId(skuDetails.getSku());
            purchaseProductDetails.setType(skuDetails.getType());
            purchaseProductDetails.setPrice(skuDetails.getPrice());
            purchaseProductDetails.setTitle(skuDetails.getTitle());
            purchaseProductDetails.setDescription(skuDetails.getDescription());
            purchaseProductDetails.setJsonData(skuDetails.getJson());
            purchaseProductDetails.setCurrencyCode(skuDetails.getCurrencyCode());
            purchaseProductDetails.setPriceMicros(skuDetails.getPriceMicros());
        }
        return purchaseProductDetails;
    }

    public SkuDetails toPlatProductDetails(PurchaseProductDetails productDetails) {
        // Copies the same nine fields as toPurchaseProductDetails, in the other direction.
        SkuDetails skuDetails = new SkuDetails();
        if (productDetails != null) {
            skuDetails.setItemType(productDetails.getItemType());
            skuDetails.setSku(productDetails.getProductId());
            skuDetails.setType(productDetails.getType());
            skuDetails.setPrice(productDetails.getPrice());
            skuDetails.setTitle(productDetails.getTitle());
            skuDetails.setDescription(productDetails.getDescription());
            skuDetails.setJson(productDetails.getJsonData());
            skuDetails.setCurrencyCode(productDetails.getCurrencyCode());
            skuDetails.setPriceMicros(productDetails.getPriceMicros());
        }
        return skuDetails;
    }

    public StorePurchaseData toPurchaseData(Purchase purchase) {
        StorePurchaseData storePaymentDataEntity = new StorePurchaseData(PurchasePlatformInfo.Platform.GOOGLEPLAY);
        if (purchase != null) {
            storePaymentDataEntity.setItemType(purchase.getItemType());
            storePaymentDataEntity.setOrderId(purchase.getOrderId());
            storePaymentDataEntity.setPackageName(purchase.getPackageName());
            storePaymentDataEntity.setProductId(purchase.getSku());
            // The long purchase time is stored as a decimal string, for example 1234L becomes
            // "1234", which toPlatPurchase parses back.
            storePaymentDataEntity.setPurchaseTime(String.valueOf(purchase.getPurchaseTime()));
            storePaymentDataEntity.setPurchaseState(purchase.getPurchaseState());
            storePaymentDataEntity.setDeveloperPayload(purchase.getDeveloperPayload());
            storePaymentDataEntity.setPurchaseToken(purchase.getToken());
            storePaymentDataEntity.setSignature(purchase.getSignature());
            storePaymentDataEntity.setOriginPurchaseData(purchase.getOriginalJson());
        }
        return storePaymentDataEntity;
    }

    public Purchase toPlatPurchase(StorePurchaseData storePaymentDataEntity) {
        Purchase purchase = new Purchase();
        if (storePaymentDataEntity != null) {
            purchase.setItemType(storePaymentDataEntity.getItemType());
            purchase.setOrderId(storePaymentDataEntity.getOrderId());
            purchase.setPackageName(storePaymentDataEntity.getPackageName());
            purchase.setSku(storePaymentDataEntity.getProductId());
            // Long.parseLong throws NumberFormatException when purchaseTime is null or not
            // numeric, for example a record built by hand without a time; a value from
            // toPurchaseData round-trips exactly.
            purchase.setPurchaseTime(Long.parseLong(storePaymentDataEntity.getPurchaseTime()));
            purchase.setPurchaseState(storePaymentDataEntity.getPurchaseState());
            purchase.setDeveloperPayload(storePaymentDataEntity.getDeveloperPayload());
            purchase.setToken(storePaymentDataEntity.getPurchaseToken());
            purchase.setOriginalJson(storePaymentDataEntity.getOriginPurchaseData());
            purchase.setSignature(storePaymentDataEntity.getSignature());
        }
        return purchase;
    }

}
