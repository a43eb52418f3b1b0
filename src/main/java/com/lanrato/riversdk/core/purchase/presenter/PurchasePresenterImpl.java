/*
 * Process-wide singleton that runs purchase and product-query flows. purchase keeps one
 * PurchaseAction across calls; each call sets its platform, order data, listener, server action
 * and two follow-up resupply actions, then starts it. cancel and destory act on that same stored
 * action. Product queries instead build a new QueryProductDetailsAction for every call. Activity
 * results and disposal are handed to the RiverPurchaseHandler singleton.
 */
package com.lanrato.riversdk.core.purchase.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.purchase.PurchaseAction;
import com.lanrato.riversdk.core.purchase.QueryProductDetailsAction;
import com.lanrato.riversdk.core.purchase.RiverPurchaseHandler;
import com.lanrato.riversdk.core.purchase.ServerAction;
import com.lanrato.riversdk.core.purchase.actions.NewPrepareResupplyAction;
import com.lanrato.riversdk.core.purchase.actions.NewResupplyAction;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchasePlatformInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * @Description 用于支付数据逻辑处理
 */

public class PurchasePresenterImpl {

    private static final String TAG = "PurchasePresenterImpl";

    /**
     * Declared volatile so that the double-checked lazy creation in getInstance hands other
     * threads a fully built object.
     */
    private static volatile PurchasePresenterImpl instance;

    /**
     * Shared by purchase, cancel and destory. It is null until the first purchase and becomes null
     * again after destory.
     */
    private PurchaseAction purchaseAction;

    private PurchasePresenterImpl() {
    }

    public static PurchasePresenterImpl getInstance() {
        if (instance == null) {
            synchronized (PurchasePresenterImpl.class) {
                if (instance == null) {
                    instance = new PurchasePresenterImpl();
                }
            }
        }
        return instance;
    }

    /**
     * 支付发起。
     *
     * @param activity
     * @param platform
     * @param purchaseInfo
     * @param serverAction
     * @param contactServiceAction
     * @param listener
     */
    public void purchase(Activity activity, PurchasePlatformInfo.Platform platform, PurchaseInfo purchaseInfo,
                         ServerAction serverAction, NewResupplyAction.ContactServiceAction contactServiceAction, PurchaseListener<Bundle> listener) {

        // Created once and then reused, so each call depends on the setters below to replace the
        // previous purchase's platform, info, listener, server action and after-actions.
        if (purchaseAction == null) {
            purchaseAction = new PurchaseAction();
        }

        // The two resupply actions are created fresh for each purchase and run after the main
        // purchase; the second one receives the caller's ContactServiceAction.
        purchaseAction.setPlatform(platform)
                .setPurchaseInfo(purchaseInfo)
                .setPurchaseListener(listener)
                .setServerAction(serverAction)
                .setAfterActions(new NewPrepareResupplyAction("NewPrepareResupplyAction") /*掉单补发准备*/,
                        new NewResupplyAction("NewResupplyAction", contactServiceAction) /* 掉单补发*/)
                .startPurchase(activity);
    }

    /**
     * 查询商品信息
     * @param activity
     * @param channel
     * @param ids
     * @param listener
     */
    public void queryProductIdDetails(Activity activity, PurchasePlatformInfo.Platform channel, List<String> ids, PurchaseListener<JSONObject> listener) {
        // A new action for each query, so separate queries never share a listener or an id list.
        QueryProductDetailsAction queryProductDetailsAction = new QueryProductDetailsAction();
        queryProductDetailsAction.setPlatform(channel)
                .setProductIds(ids)
                .setQueryListener(listener)
                .queryProductDetails(activity);

    }


    public void cancel() {
        LogHelper.e(TAG, "cancel");
        // If no purchase has started since the last destory, there is nothing to flag and the call
        // only logs.
        if (purchaseAction != null) {
            purchaseAction.setCancel(true);
        }
    }


    /**
     * 将 onActivityResult 转交给 RiverPurchaseHandler 处理。
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        RiverPurchaseHandler.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }


    /**
     * 释放支付相关资源，并清除当前的支付流程。
     *
     * @param activity
     */
    public void destory(Context activity) {
        // The handler is disposed first and the action is then dropped, so the next purchase call
        // creates a new PurchaseAction.
        RiverPurchaseHandler.getInstance().dispose(activity);
        purchaseAction = null;
    }
}
