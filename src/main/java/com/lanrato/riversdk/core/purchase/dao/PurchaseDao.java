package com.lanrato.riversdk.core.purchase.dao;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;

/**
 * @description 支付入口数据：最近一次支付请求的信息，以及是否还未有过首次支付
 */
public class PurchaseDao {
    public static final String TAG = "PurchaseDao";

    public static final String RIVERSDK_PURCHASE_ENTRY_FILE_NAME = "RIVERSDK_PURCHASE_ENTRY_FILE_NAME";
    private static final String PREF_FIRST_PURCHASE = "PREF_FIRST_PURCHASE";

    public PurchaseDao() {
    }

    /**
     * Keeps every value of the bundle as text under its own key; a later bundle overwrites the
     * keys it holds.
     */
    public void setBundle(Context context, Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            ApplicationPrefUtils.setString(context, RIVERSDK_PURCHASE_ENTRY_FILE_NAME, key, value == null ? "" : String.valueOf(value));
        }
    }

    /**
     * True until setFirstPurchase(context, false) is stored, that is until the first purchase
     * has been delivered and reported.
     */
    public boolean getFirstPurchase(Context context) {
        return Boolean.parseBoolean(ApplicationPrefUtils.getString(context, RIVERSDK_PURCHASE_ENTRY_FILE_NAME, PREF_FIRST_PURCHASE, "true"));
    }

    public void setFirstPurchase(Context context, boolean firstPurchase) {
        ApplicationPrefUtils.setString(context, RIVERSDK_PURCHASE_ENTRY_FILE_NAME, PREF_FIRST_PURCHASE, String.valueOf(firstPurchase));
    }
}
