/*
 * Caches product details as JSON strings in application preferences, keyed by product id:
 * saveProductDetails serializes with Gson, and getProductDetails parses the same string back into
 * a PurchaseProductDetails.
 */
package com.lanrato.riversdk.core.purchase.utils;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * @description 产品信息的缓存
 */
public class PurchaseDao {
    public static final String TAG = "PurchaseDao";

    /**
     * Passed as the preferences file name argument on both read and write, so both methods share
     * one store.
     */
    public static final String RIVERSDK_PURCHASE_INFO_FILE_NAME = "RIVERSDK_PURCHASE_INFO_FILE_NAME";

    /**
     * Returns null when the id is empty, when no string is stored for it (the read default is
     * empty), or when the stored text is not valid JSON; a syntax error is logged rather than
     * thrown.
     */
    public static PurchaseProductDetails getProductDetails(Context context, String productId) {
        PurchaseProductDetails productDetails = null;
        if (StringVerifyUtil.isNotEmpty(productId)) {
            String productInfoStr = ApplicationPrefUtils.getString(context, RIVERSDK_PURCHASE_INFO_FILE_NAME, productId, "");
            if (StringVerifyUtil.isNotEmpty(productInfoStr)) {
                Gson gson = new Gson();
                try {
                    productDetails = gson.fromJson(productInfoStr, PurchaseProductDetails.class);
                } catch (JsonSyntaxException ex) {
                    LogHelper.e(TAG, "getProductDetails parse json error!");
                }
            }
        }
        return productDetails;
    }

    public static void saveProductDetails(Context context, String productId, PurchaseProductDetails productDetails) {
        // An empty id or null details writes nothing, and any earlier entry stays in place.
        if (StringVerifyUtil.isNotEmpty(productId) && productDetails != null) {
            Gson gson = new Gson();
            String productDetailsJsonStr = gson.toJson(productDetails);
            ApplicationPrefUtils.setString(context, RIVERSDK_PURCHASE_INFO_FILE_NAME, productId, productDetailsJsonStr);
        }
    }

}
