/*
 * Starts purchases and handles their side data. openPurchase checks its inputs, picks the store
 * from the "RiverSDK.Store" metadata, sets that store's keys on PurchasePlatformInfo, and starts
 * GooglePlayV3Activity with the platform, view class path and purchase info as extras; that
 * activity builds the view from the path. savePurchaseInfo copies a PurchaseInfo into a Bundle
 * stored through PurchaseDao. setWebviewCallback registers a webview callback whose dismiss event
 * hands a status code and message to errorCallback.
 */
package com.lanrato.riversdk.core.purchase.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.purchase.activity.GooglePlayV3Activity;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchasePlatformInfo;

import java.util.HashMap;
import java.util.Map;

public class PurchaseManager {

    public static final String TAG = "PurchaseManager";

    public PurchaseManager(){

    }


    public static void openPurchase(Activity activity,String viewPath,PurchaseInfo purchaseInfo) {
        if(StringVerifyUtil.isEmpty(viewPath)){
            LogHelper.e(TAG,"viewClassPath is empty!!!!");
            return;
        }
        if(purchaseInfo == null){
            LogHelper.e(TAG,"purchaseInfo is null!!!!");
            return;
        }

        PurchasePlatformInfo.Platform platform;
        String store = SDKInformation.getInstance().getMetaDataBundle().getStringData("RiverSDK.Store");
        // Only the exact value "oneStore" selects ONESTORE; any other value, or none, falls to
        // Google Play, and the literal-first equals keeps a null store from throwing.
        if("oneStore".equals(store)){
            String oneSorePublicKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("ONESTORE_API_KEY");
            String oneStoreAppid = SDKInformation.getInstance().getSdkConfigMap().getStringData("ONESTORE_APPID");
            PurchasePlatformInfo.setOneStore(oneStoreAppid,oneSorePublicKey);
            platform = PurchasePlatformInfo.Platform.ONESTORE;
        }else{
            String googlePublicKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("GOOGLE_API_KEY");
            PurchasePlatformInfo.setGooglePlay(googlePublicKey);
            platform = PurchasePlatformInfo.Platform.GOOGLEPLAY;
        }

        // For an invalid activity nothing is started, though the store keys above have already
        // been set on PurchasePlatformInfo.
        if (CommonUtils.isValidActivity(activity)) {
            Intent intent = new Intent(activity, GooglePlayV3Activity.class);
            intent.putExtra("PURCHASE_PLATFORM", platform);
            intent.putExtra("IVIEW_CLASS_PATH", viewPath);
            // putExtra accepts a PurchaseInfo only through its Parcelable or Serializable
            // overload; GooglePlayV3Activity passes it to the view inside the copied extras.
            intent.putExtra("PURCHASEINFO", purchaseInfo);
            activity.startActivity(intent);
        }
    }

    /**
     * purchaseInfo and activity are used without checks, so null for either throws here, unlike
     * openPurchase which logs and returns.
     */
    public static void savePurchaseInfo(Activity activity, PurchaseInfo purchaseInfo){
        PurchaseDao purchaseDao = new PurchaseDao();
        Bundle bundle = new Bundle();
        bundle.putString("PREF_PRODUCTID",purchaseInfo.getProductId());
        bundle.putString("PREF_SERVER_CODE",purchaseInfo.getServerId());
        bundle.putString("PREF_ROLE_ID",purchaseInfo.getRoleId());
        bundle.putString("PREF_ROLE_NAME",purchaseInfo.getRoleName());
        bundle.putString("PREF_ROLE_LEVEL",purchaseInfo.getRoleLevel());
        bundle.putString("PREF_CP_ORDERID",purchaseInfo.getCpOrderId());
        bundle.putString("PREF_REMARK",purchaseInfo.getRemark());
        bundle.putInt("PREF_PURCHASE_TYPE",purchaseInfo.getPurchaseType());
        purchaseDao.setBundle(activity.getApplicationContext(),bundle);

    }


    /**
     * The status and message are captured now and used only when the view is dismissed; showing
     * the view does nothing.
     */
    protected static void setWebviewCallback(final int statusCode, final String msg, final SDKCallback callback){
        ShowViewCallback showViewCallback = new ShowViewCallback() {
            @Override
            public void onViewShow() {

            }

            @Override
            public void onViewDismiss() {
                errorCallback(statusCode,msg,callback);
            }
        };
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW,showViewCallback);
    }

    /**
     * A null callback means no result is sent; an empty msg still sends the status code, with an
     * empty map.
     */
    protected static void errorCallback(int statusCode,String msg,SDKCallback callback) {
        if(callback != null){
            Map<String,String> dataMap = new HashMap<>();
            if(StringVerifyUtil.isNotEmpty(msg)){
                dataMap.put("msg",msg);
            }
            callback.onResult(statusCode,dataMap);
        }
    }


}
