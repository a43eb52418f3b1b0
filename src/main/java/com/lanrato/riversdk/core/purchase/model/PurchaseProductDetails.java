/*
 * Holds a store product's details. The platform is fixed by the constructor, and every other field
 * is filled through setters, which make no checks. Price, title, description and the raw JSON are
 * kept as plain strings, and priceMicros is a separate long. toString prints the platform, id,
 * type, price, currency and micros, and leaves out the title, description, item type and JSON.
 */
package com.lanrato.riversdk.core.purchase.model;

/**
 * A store product's details in the platform-free form the purchase chain passes on and caches
 * (as Gson JSON) per product id.
 */
public class PurchaseProductDetails {

    /**
     * Set only by the constructor and never changed. It has no getter, so only toString and
     * reflection-based serializers such as Gson read it.
     */
    private PurchasePlatformInfo.Platform platform;
    private String itemType;
    private String productId;
    private String type;
    private String price;
    private String title;
    private String description;
    /**
     * Kept as the text it was given; nothing here parses or checks it.
     */
    private String jsonData;
    private String currencyCode;
    /**
     * Stays 0 until setPriceMicros is called, so 0 can mean either not set or a stored 0.
     */
    private long priceMicros;

    public PurchaseProductDetails(PurchasePlatformInfo.Platform platform) {
        this.platform = platform;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public long getPriceMicros() {
        return priceMicros;
    }

    public void setPriceMicros(long priceMicros) {
        this.priceMicros = priceMicros;
    }

    /**
     * Leaves out title, description, itemType and jsonData, which keeps log lines short.
     */
    @Override
    public String toString() {
        return "PurchaseProductDetails{platform=" + platform + ", productId='" + productId + "', type='" + type
                + "', price='" + price + "', currencyCode='" + currencyCode + "', priceMicros=" + priceMicros + "}";
    }
}
