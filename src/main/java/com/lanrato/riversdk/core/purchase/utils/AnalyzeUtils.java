/*
 * Forwards purchase analytics events to a PurchaseAnalyzeHandler that the router looks up on first
 * use and caches in a static field. Both report overloads quietly drop the event when no handler
 * can be found.
 */
package com.lanrato.riversdk.core.purchase.utils;

import android.content.Context;

import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchasePlatformInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.router.RiverRouter;

/**
 * =====================
 *
 * @Description 数据上报的帮助类
 * =====================
 */
public class AnalyzeUtils {

    /**
     * Cached router result; it stays null while no implementation is registered, so the lookup is
     * tried again on every report.
     */
    private static PurchaseAnalyzeHandler handler;

    public static void report(
            Context context, int event, int errorCode, String errorMessage,
            PurchasePlatformInfo.Platform payPlatform, PurchaseInfo purchaseInfo) {
        if (getHandler() != null) {
            handler.report(context, event, errorCode, errorMessage, payPlatform, purchaseInfo);
        }
    }

    public static void report(
            Context context, int event, int errorCode, String errorMessage,
            PurchasePlatformInfo.Platform payPlatform, StorePurchaseData data) {
        if (getHandler() != null) {
            handler.report(context, event, errorCode, errorMessage, payPlatform, data);
        }
    }

    /**
     * Both report methods call this first and then use the field it fills.
     */
    private static PurchaseAnalyzeHandler getHandler() {
        if (handler == null) {
            handler = RiverRouter.getInstance().navigation(PurchaseAnalyzeHandler.class);
        }
        return handler;
    }
}
