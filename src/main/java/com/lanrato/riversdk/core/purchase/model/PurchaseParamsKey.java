/*
 * Key names for purchase setup parameters. PurchasePresenter.startPurchase reads its PurchaseInfo
 * under PURCHASEINFO and its Platform under PURCHASE_PLATFORM.
 */
package com.lanrato.riversdk.core.purchase.model;

/**
 * @Description 支付初始化参数各个key
 */

public class PurchaseParamsKey {
    /**
     * 支付初始化参数各个key
     */
    public static final String PURCHASEINFO = "PURCHASEINFO";
    public static final String PURCHASE_PLATFORM = "PURCHASE_PLATFORM";
    public static final String APPID = "APPID";
    public static final String API_KEY = "API_KEY";
    public static final String CPID = "CPID";


    public static final String IVIEW_CLASS_PATH = "IVIEW_CLASS_PATH";

}
