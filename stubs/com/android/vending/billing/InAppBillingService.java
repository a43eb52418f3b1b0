/*
 * Stands in for the Play Store's in-app billing service (API version 3), the one that answers the
 * bind action "com.android.vending.billing.InAppBillingService.BIND" in package com.android.vending.
 * A test or the example registers an instance with Robolectric's
 * ShadowApplication.setComponentNameAndServiceForBindService(COMPONENT, service).
 * It answers UNPAID: its purchase screen (PurchaseScreenActivity, started from the buy intent's
 * PendingIntent) returns a cancel, as paid() answers false; only a subclass among the tests answers
 * true there. Paid, it returns purchase data for the SKU asked, and the store owns that purchase
 * until it is consumed. SKU details are made from the SKUs asked. No key is made or checked:
 * purchase data carry an empty signature.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class InAppBillingService extends IInAppBillingService.Stub {

    public static final ComponentName COMPONENT = new ComponentName("com.android.vending", InAppBillingService.class.getName());

    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ERROR = 6;
    private static final int ITEM_NOT_OWNED = 8;

    /** The service the purchase screen answers for: the one made last. */
    private static volatile InAppBillingService current;

    private final Context context;
    private static final AtomicLong counter = new AtomicLong();
    /** Owned purchases by purchase token: {item type, SKU, purchase data}. */
    private final Map<String, String[]> owned = new LinkedHashMap<>();

    public InAppBillingService(Context context) {
        this.context = context.getApplicationContext();
        current = this;
    }

    /** Whether the purchase screen pays: never here. */
    protected boolean paid() {
        return false;
    }

    static InAppBillingService current() {
        return current;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        ArrayList<String> details = new ArrayList<>();
        try {
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                details.add(new JSONObject().put("productId", sku).put("type", type).put("price", "US$0.99")
                        .put("price_amount_micros", 990000L).put("price_currency_code", "USD")
                        .put("title", sku).put("description", sku).toString());
            }
        } catch (JSONException e) {
            answer.putInt("RESPONSE_CODE", ERROR);
            return answer;
        }
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent screen = new Intent(context, PurchaseScreenActivity.class)
                .putExtra("packageName", packageName)
                .putExtra("sku", sku)
                .putExtra("type", type)
                .putExtra("developerPayload", developerPayload);
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, (int) counter.incrementAndGet(), screen, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        synchronized (owned) {
            for (String[] purchase : owned.values()) {
                if (purchase[0].equals(type)) {
                    skus.add(purchase[1]);
                    data.add(purchase[2]);
                    signatures.add("");
                }
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        synchronized (owned) {
            return owned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
        }
    }

    /**
     * The purchase screen's answer to its request: a cancel when unpaid; paid, the purchase data
     * for the SKU asked (with the developer payload given), and the purchase becomes owned.
     */
    int answer(Intent request, Intent result) {
        if (!paid()) {
            result.putExtra("RESPONSE_CODE", USER_CANCELED);
            return Activity.RESULT_CANCELED;
        }
        String token = UUID.randomUUID().toString();
        String sku = request.getStringExtra("sku");
        String data;
        try {
            data = new JSONObject().put("orderId", "GPA." + counter.incrementAndGet())
                    .put("packageName", request.getStringExtra("packageName")).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", request.getStringExtra("developerPayload"))
                    .put("purchaseToken", token).toString();
        } catch (JSONException e) {
            result.putExtra("RESPONSE_CODE", ERROR);
            return Activity.RESULT_OK;
        }
        synchronized (owned) {
            owned.put(token, new String[] {request.getStringExtra("type"), sku, data});
        }
        result.putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", "");
        return Activity.RESULT_OK;
    }
}
