package com.lanrato.riversdk.core.purchase.model;

/**
 * The order the SDK server gives before a store purchase: the product to buy and the server's
 * order id, which goes to the store as the purchase's developer payload.
 */
public class OrderInfo {

    private final String productId;
    private final String orderId;

    public OrderInfo(String productId, String orderId) {
        this.productId = productId;
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    public String toString() {
        return "OrderInfo{productId='" + productId + "', orderId='" + orderId + "'}";
    }
}
