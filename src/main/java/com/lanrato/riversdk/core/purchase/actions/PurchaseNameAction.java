/*
 * Base type for a named step in a purchase chain. run receives the chain and the previous step's
 * output, typed by T, and either continues through one of the Chain proceed methods or ends the
 * flow through a listener. The static helpers give every step the same way to send network-error
 * and unknown-error failures.
 */
package com.lanrato.riversdk.core.purchase.actions;

import android.content.Context;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseStatusCode;

import java.util.Map;

public abstract class PurchaseNameAction<T> {
    public PurchaseNameAction(String name) {
        this.name = name;
    }

    public abstract void run(Chain chain, T obj);

    public interface Chain {
        public void proceed(Object obj);

        /**
         * Continues at the given position instead of the next one; the steps use it to repeat a
         * query at index - 1 or to jump to a step found by name.
         */
        public void proceed(Object obj, int index);
    }

    public final String name;

    public static void netErrorCallback(Context context, PurchaseListener listener) {
        String errorMsg = context.getString(ResourceUtils.getStringId(context, "r1_network_error"));
        listener.onFailure(PurchaseStatusCode.NETWORK_EXCEPTION, errorMsg);
    }

    /**
     * Same localized message and code as the method above, but delivered through onError along
     * with the caller's params.
     */
    public static void netErrorCallback(Context context, Map<String, Object> params, PurchaseListener listener) {
        String errorMsg = context.getString(ResourceUtils.getStringId(context, "r1_network_error"));
        listener.onError(PurchaseStatusCode.NETWORK_EXCEPTION, errorMsg, params);
    }

    /**
     * Sends a fixed English message, not a localized string, with whatever status code the caller
     * passes.
     */
    public static void unKnownErrorCallback(int statusCode, PurchaseListener listener) {
        String errorMsg = "unknown error! please retry!";
        listener.onFailure(statusCode, errorMsg);
    }
}
