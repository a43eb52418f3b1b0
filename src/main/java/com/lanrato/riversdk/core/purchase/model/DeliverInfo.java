package com.lanrato.riversdk.core.purchase.model;

/**
 * What the SDK server answers for a delivered store purchase: the product it delivered.
 */
public class DeliverInfo {

    private final String productId;

    public DeliverInfo(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
