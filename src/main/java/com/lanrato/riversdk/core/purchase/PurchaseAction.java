/*
 * Holds the parameters of one purchase request: target platform, purchase info, server callbacks,
 * result listener and optional extra chain steps. Each is set through a chained setter that
 * returns the same instance. startPurchase hands the whole object to the RiverPurchaseHandler
 * singleton, which reads these fields to pick and run a step chain, so every setter must be called
 * before startPurchase.
 */
package com.lanrato.riversdk.core.purchase;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.core.purchase.actions.PurchaseNameAction;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchasePlatformInfo;

public class PurchaseAction {

    public static final String TAG = PurchaseAction.class.getSimpleName();

    private PurchasePlatformInfo.Platform platform;
    private PurchaseInfo purchaseInfo;
    private ServerAction serverAction;
    private PurchaseListener<Bundle> purchaseListener;

    /**
     * Extra steps passed to the step chain before and after its built-in steps; they stay null
     * when never set, and the varargs arrays are stored as given.
     */
    private PurchaseNameAction[] preActions;
    private PurchaseNameAction[] afterActions;

    public PurchaseAction() {
    }

    public PurchaseAction setPlatform(PurchasePlatformInfo.Platform platform) {
        this.platform = platform;
        return this;
    }

    public PurchasePlatformInfo.Platform getPlatform() {
        return platform;
    }

    public PurchaseInfo getPurchaseInfo() {
        return purchaseInfo;
    }

    public PurchaseAction setPurchaseInfo(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
        return this;
    }

    public ServerAction getServerAction() {
        return serverAction;
    }

    public PurchaseAction setServerAction(ServerAction serverAction) {
        this.serverAction = serverAction;
        return this;
    }

    public PurchaseListener getPurchaseListener() {
        return purchaseListener;
    }

    public PurchaseAction setPurchaseListener(PurchaseListener<Bundle> purchaseListener) {
        this.purchaseListener = purchaseListener;
        return this;
    }

    public PurchaseNameAction[] getPreActions() {
        return preActions;
    }

    public PurchaseAction setPreActions(PurchaseNameAction... preActions) {
        this.preActions = preActions;
        return this;
    }

    public PurchaseNameAction[] getAfterActions() {
        return afterActions;
    }

    public PurchaseAction setAfterActions(PurchaseNameAction... afterActions) {
        this.afterActions = afterActions;
        return this;
    }

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean cancel = false;

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    /**
     * Delegates to the singleton, which keeps this object as the current purchase so later
     * onActivityResult and dispose calls reach the same platform handler.
     */
    public void startPurchase(Activity activity) {
        RiverPurchaseHandler.getInstance().startPurchase(activity, this);
    }

}
