package com.lanrato.riversdk.core.resupply.model;

import java.util.Map;

/**
 * One delivery to send again: the delivery url, a guid naming the record, and the delivery's
 * request parameters (the store's purchase data and signature among them).
 */
public class ResupplyPurchaseInfo {

    private String url;
    private String guid;
    private Map<String, String> purchaseRequestEntity;

    public ResupplyPurchaseInfo(String url, String guid, Map<String, String> purchaseRequestEntity) {
        this.url = url;
        this.guid = guid;
        this.purchaseRequestEntity = purchaseRequestEntity;
    }

    public String getUrl() {
        return url;
    }

    public String getGuid() {
        return guid;
    }

    public Map<String, String> getPurchaseRequestEntity() {
        return purchaseRequestEntity;
    }
}
