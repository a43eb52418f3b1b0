package com.lanrato.riversdk.global.purchase.manager;

import android.app.Activity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.purchase.manager.PurchaseManager;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchasePlatformInfo;
import com.lanrato.riversdk.global.purchase.view.GlobalPurchaseView;

/**
 * 海外版支付入口：打开支付载体界面 GooglePlayV3Activity，由 GlobalPurchaseView 发起支付。
 * The purchase's result reaches the game through the PURCHASE callback registered before.
 */
public class GlobalPurchaseManagerImpl extends PurchaseManager {

    public static final String TAG = "GlobalPurchaseManagerImpl";

    private static final String VIEW_CLASS_PATH = GlobalPurchaseView.class.getName();

    /**
     * The game's purchase: keeps the purchase request and opens the carrier.
     */
    public static void purchase(Activity activity, PurchaseInfo purchaseInfo, SDKCallback callback) {
        LogHelper.i(TAG, "purchase " + purchaseInfo);
        savePurchaseInfo(activity, purchaseInfo);
        openPurchaseActivity(activity, purchaseInfo);
    }

    /**
     * Opens the carrier with the Google Play key from the config (also the user centre's store
     * recharge).
     */
    public static void openPurchaseActivity(Activity activity, PurchaseInfo purchaseInfo) {
        PurchasePlatformInfo.setGooglePlay(SDKInformation.getInstance().getSdkConfigMap().getStringData("GOOGLE_API_KEY"));
        openPurchase(activity, VIEW_CLASS_PATH, purchaseInfo);
    }
}
