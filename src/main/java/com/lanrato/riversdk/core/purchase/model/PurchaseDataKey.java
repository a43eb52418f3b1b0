package com.lanrato.riversdk.core.purchase.model;

/**
 * @Description 购买数据缓存key
 */

public class PurchaseDataKey {

    /**
     * 存储json串key：支付商品详细信息
     */
    public static final String PRODUCT_DETAIL = "PRODUCT_DETAIL";

    /**
     * 存储json串key：支付订单信息
     */
    public static final String PURCHASE_INFO = "PURCHASE_INFO";

    /**
     * 存储json串key：未消耗订单数据列表
     */
    public static final String UNCONSUME_DATA_LIST = "UNCONSUME_DATA_LIST";

    /**
     * 存储json串key：消耗失败订单数据列表
     */
    public static final String CONSUME_FAIL_MAP = "CONSUME_FAIL_MAP";

    /**
     * 存储json串key：消耗成功订单数据列表
     */
    public static final String CONSUME_SUCCESS_LIST = "CONSUME_SUCCESS_LIST";

    /**
     * 存储key 应用Api key
     */
    public static final String API_KEY = "API_KEY";

}
