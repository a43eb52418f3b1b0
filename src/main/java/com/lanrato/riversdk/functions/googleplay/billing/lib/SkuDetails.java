/*
 * Wraps one product's JSON answer from the billing service. The two-argument constructor parses
 * the string once, copies the known keys into the fields and keeps the raw string for getJson and
 * toString. The setters change only their field, so after a setter the fields and the stored JSON
 * can disagree. The no-argument constructor leaves every String field null and mPriceMicros at 0.
 */
package com.lanrato.riversdk.functions.googleplay.billing.lib;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product's details as the billing service gives them (JSON), with the fields read from it.
 */
public class SkuDetails {

    /**
     * Given by the caller rather than read from the JSON, so it can differ from mType, which does
     * come from the JSON.
     */
    private String mItemType;
    private String mSku;
    private String mType;
    private String mPrice;
    /**
     * The price in millionths of the currency unit, e.g. 1990000 for a displayed 1.99.
     */
    private long mPriceMicros;
    private String mCurrencyCode;
    private String mTitle;
    private String mDescription;
    /**
     * The unparsed answer, kept exactly as it was passed in.
     */
    private String mJson;

    public SkuDetails() {
    }

    /**
     * new JSONObject throws JSONException when the string is not a JSON object; a missing key does
     * not throw, since optString gives "" and optLong gives 0.
     */
    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mItemType = itemType;
        mJson = jsonSkuDetails;
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        mType = o.optString("type");
        mPrice = o.optString("price");
        mPriceMicros = o.optLong("price_amount_micros");
        mCurrencyCode = o.optString("price_currency_code");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
    }

    public String getItemType() {
        return mItemType;
    }

    public void setItemType(String itemType) {
        mItemType = itemType;
    }

    public String getSku() {
        return mSku;
    }

    public void setSku(String sku) {
        mSku = sku;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        mPrice = price;
    }

    public long getPriceMicros() {
        return mPriceMicros;
    }

    public void setPriceMicros(long priceMicros) {
        mPriceMicros = priceMicros;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        mCurrencyCode = currencyCode;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getJson() {
        return mJson;
    }

    public void setJson(String json) {
        mJson = json;
    }

    @Override
    public String toString() {
        // Prints the raw JSON, not the fields, so values changed through setters do not show here.
        return "SkuDetails:" + mJson;
    }
}
