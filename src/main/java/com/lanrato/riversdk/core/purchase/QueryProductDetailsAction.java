/*
 * Bundles a platform, a list of product ids and a listener for one product-details lookup, with
 * chained setters that return this instance. queryProductDetails passes it to the
 * RiverPurchaseHandler singleton, which either calls the platform handler's getSkuDetails or
 * reports failure through the listener, so the listener must be set before the call.
 */
package com.lanrato.riversdk.core.purchase;

import android.app.Activity;

import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.PurchasePlatformInfo;

import java.util.List;

import org.json.JSONObject;

public class QueryProductDetailsAction {

    public static final String TAG = QueryProductDetailsAction.class.getSimpleName();

    private PurchasePlatformInfo.Platform platform;
    private List<String> productIds;
    private PurchaseListener<JSONObject> queryListener;

    public QueryProductDetailsAction() {
    }

    public QueryProductDetailsAction setPlatform(PurchasePlatformInfo.Platform platform) {
        this.platform = platform;
        return this;
    }

    public PurchasePlatformInfo.Platform getPlatform() {
        return platform;
    }

    public PurchaseListener getQueryListener() {
        return queryListener;
    }

    public QueryProductDetailsAction setQueryListener(PurchaseListener<JSONObject> queryListener) {
        this.queryListener = queryListener;
        return this;
    }

    /**
     * The list is kept by reference and handed on unchanged to getSkuDetails.
     */
    public QueryProductDetailsAction setProductIds(List<String> productIds) {
        this.productIds = productIds;
        return this;
    }

    public List<String> getProductIds() {
        return productIds;
    }

    public void queryProductDetails(Activity activity){
        RiverPurchaseHandler.getInstance().queryProductDetails(activity, this);
    }
}
