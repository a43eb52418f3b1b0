/*
 * Holds one store purchase. The platform is fixed by the constructor, and every other field is set
 * through setters without checks, so an unset field stays null, or 0 for purchaseState. The raw
 * purchase data and its signature are kept as separate strings next to the fields read from that
 * data. toString leaves out packageName, purchaseToken, signature and the raw data, so logging a
 * purchase does not print them.
 */
package com.lanrato.riversdk.core.purchase.model;

/**
 * One store purchase in the platform-free form the purchase chain consumes, delivers and
 * reports: the store's purchase data as given (originPurchaseData) and its signature, with the
 * fields read from it. The developer payload is the SDK server's order id.
 */
public class StorePurchaseData {

    /**
     * Set only by the constructor; it has no getter, so toString and reflection-based serializers
     * are its only readers.
     */
    private PurchasePlatformInfo.Platform platform;
    private String itemType;
    private String orderId;
    private String packageName;
    private String productId;
    /**
     * Kept as text, not a number; no format is enforced here.
     */
    private String purchaseTime;
    /**
     * Stays 0 until setPurchaseState is called, so 0 can mean either not set or a real state 0.
     */
    private int purchaseState;
    private String developerPayload;
    private String purchaseToken;
    private String signature;
    /**
     * The store's purchase data exactly as received. The other fields are copies of parts of it,
     * and nothing here keeps them in step with it.
     */
    private String originPurchaseData;

    public StorePurchaseData(PurchasePlatformInfo.Platform platform) {
        this.platform = platform;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getOriginPurchaseData() {
        return originPurchaseData;
    }

    public void setOriginPurchaseData(String originPurchaseData) {
        this.originPurchaseData = originPurchaseData;
    }

    /**
     * Prints only the fields listed, leaving out the token, signature and raw data.
     */
    @Override
    public String toString() {
        return "StorePurchaseData{platform=" + platform + ", itemType='" + itemType + "', orderId='" + orderId
                + "', productId='" + productId + "', purchaseTime='" + purchaseTime + "', purchaseState=" + purchaseState
                + ", developerPayload='" + developerPayload + "'}";
    }
}
