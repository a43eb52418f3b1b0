package com.lanrato.riversdk.core.purchase.model;

/**
 * @Description 支付回调中落地数据的key
 */

public class PurchaseCallbackKey {
    /**
     * 存储json串key： 支付验证成功商品列表
     */
    public static final String PURCHSEDATA_LIST = "PURCHSEDATA_LIST";


    /**
     * 存储key 支付商品productId
     */
    public static final String PRODUCT_ID = "PRODUCT_ID";

}
