/*
 * Integer result codes reported through SDKCallback.onResult and the purchase listener. 1 means
 * success, 0 a generic failure and -1 a user cancel. The 10000-range values name the step of the
 * purchase, consume or resupply flow that failed, and callers compare them by value.
 */
package com.lanrato.riversdk.core.purchase.model;

/**
 * @Description 支付统一状态码。其中包含SDK内部（客户端与服务端）支付流程状态码
 */

public final class PurchaseStatusCode {
    /**
     * CANCEL is the code PurchasePresenter reports when the purchase listener's onCancel fires.
     */
    public static final int FAILED = 0;
    public static final int SUCCESS = 1;
    public static final int CANCEL = -1;
    /**
     * SDK内部，客户端与远程服务端之间 交互相关错误提示
     */
    public static final int SERVICE_INIT_FAIL = 10000;//支付服务初始化失败
    public static final int QUERY_PRODUCT_INFO_FAIL = 10001;//查询商品信息失败
    public static final int GET_ORDERID_FAIL = 10003;//获取订单失败
    public static final int PURCHASE_FAIL = 10004;//支付失败
    public static final int CONSUME_FAIL = 10005;//商品消耗失败
    public static final int SEND_GOOD_FAIL = 10006;//发送物品失败
    public static final int CONSUME_MULTI_FAIL = 10007; //多个商品消耗失败
    public static final int THRIDPAYMENT_CANCEL = 10008;//取消支付
    public static final int NETWORK_EXCEPTION = 10009;//网络异常
    public static final int SERVER_EXCEPTION = 10010; //服务器异常
    public static final int SUBS_PURCHASE_SERVICE_INIT_FAIL = 10011;//订阅类 支付服务初始化失败
    public static final int SUBS_QUERY_PRODUCT_INFO_FAIL = 10012; //订阅类 查询商品信息失败
    public static final int SUBS_PURCHASE_FAIL = 10012;//订阅类 支付异常
    public static final int RESUPPLY_FAIL = 10013;//掉单查询补发异常
}
