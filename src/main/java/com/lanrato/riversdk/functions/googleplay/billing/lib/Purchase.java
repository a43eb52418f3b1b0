/*
 * Parses one purchase's JSON data into fields and keeps the JSON string and its signature as
 * given. IabHelper builds these from purchase results and from owned-purchase pages, and reads the
 * item type, SKU and token when consuming.
 */
package com.lanrato.riversdk.functions.googleplay.billing.lib;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app billing purchase: the fields of the store's purchase data (JSON), the data as given
 * and its signature.
 */
public class Purchase {

    private String mItemType;
    private String mOrderId;
    private String mPackageName;
    private String mSku;
    private long mPurchaseTime;
    private int mPurchaseState;
    private String mDeveloperPayload;
    private String mToken;
    /**
     * Kept exactly as received, so the signed text can be passed on unchanged together with
     * mSignature.
     */
    private String mOriginalJson;
    private String mSignature;

    /**
     * Leaves every field at its default (null or 0) for the setters to fill in.
     */
    public Purchase() {
    }

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        // Throws JSONException only when the string is not a JSON object. Missing keys give empty
        // strings and zeros instead of throwing.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mOrderId = o.optString("orderId");
        mPackageName = o.optString("packageName");
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mPurchaseState = o.optInt("purchaseState");
        mDeveloperPayload = o.optString("developerPayload");
        // Reads token, falling back to purchaseToken when token is absent. consume needs a
        // non-empty value.
        mToken = o.optString("token", o.optString("purchaseToken"));
        mSignature = signature;
    }

    public String getItemType() {
        return mItemType;
    }

    public void setItemType(String itemType) {
        mItemType = itemType;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getSku() {
        return mSku;
    }

    public void setSku(String sku) {
        mSku = sku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        mPurchaseTime = purchaseTime;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        mPurchaseState = purchaseState;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        mDeveloperPayload = developerPayload;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public void setOriginalJson(String originalJson) {
        mOriginalJson = originalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public void setSignature(String signature) {
        mSignature = signature;
    }

    @Override
    public String toString() {
        // Prints the whole purchase JSON as received; consume's remote-exception message includes
        // this text.
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
