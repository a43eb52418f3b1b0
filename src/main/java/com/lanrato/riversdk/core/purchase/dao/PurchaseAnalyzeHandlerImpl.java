/*
 * Reports purchase outcomes, registered under the route "/purchase/analyze". Each of the three
 * public report overloads maps the platform enum to "googleplay" or "onestore" and drops
 * resultCode. The PurchaseInfo and StorePurchaseData variants copy their fields, plus account and
 * game ids from UserInformation and the SDK config, into a Bundle, wrap it in a RequestEntity and
 * pass it to the map-based report. That one stores the map through DBHelper under a type-user-time
 * key and sends a JSON summary to AFSDKHelper. reportFirstPurchase separately consumes a
 * first-purchase flag kept by PurchaseDao.
 */
package com.lanrato.riversdk.core.purchase.dao;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchasePlatformInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.utils.PurchaseAnalyzeHandler;
import com.lanrato.riversdk.functions.facebook.FacebookWrapper;
import com.lanrato.riversdk.router.annotation.RiverRoute;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内购结果上报回调类
 */
@RiverRoute(path = "/purchase/analyze")
public class PurchaseAnalyzeHandlerImpl implements PurchaseAnalyzeHandler {
    private static final String TAG = "PurchaseAnalyzeHandlerImpl";   //打印的TAG标识

    /**
     * 谷歌平台
     */
    public static final String GOOGLE_PLAY = "googleplay";

    /**
     * ONESTORE平台
     */
    public static final String ONESTORE = "onestore";

    /**
     * Built in the constructor; only reportFirstPurchase uses it, to read and clear the
     * first-purchase flag.
     */
    private PurchaseDao purchaseDao = null;

    public PurchaseAnalyzeHandlerImpl() {
        purchaseDao = new PurchaseDao();
    }

    @Override
    public String getName() {
        return "PurchaseAnalyzeHandler";
    }

    @Override
    public void init(Context context) {

    }

    /**
     * The flag is cleared before the Facebook event is logged, so a second call reports nothing
     * until the flag is set true again elsewhere.
     */
    public void reportFirstPurchase(Context context) {
        boolean firstPay = false;
        if (purchaseDao != null) {
            firstPay = purchaseDao.getFirstPurchase(context);
        }
        if (firstPay) {
            if (purchaseDao != null) {
                purchaseDao.setFirstPurchase(context, false);
            }

            SDKInformation.getInstance().getSdkConfigMap().getStringData("ADWORDS_APP_ID");
            SDKInformation.getInstance().getSdkConfigMap().getStringData("ADWORDS_PURCHASE_LABEL");
            FacebookWrapper.getInstance().logPurchaseEvent(context);
        }
    }

    @Override
    public void report(Context context, int type, int resultCode, String msg, PurchasePlatformInfo.Platform platformType, PurchaseInfo purchaseInfo) {
        // Any other platform value, including null, matches neither branch and nothing is reported
        // or stored.
        if (platformType == PurchasePlatformInfo.Platform.GOOGLEPLAY) {
            report(context, type, msg, GOOGLE_PLAY, purchaseInfo);
        } else if (platformType == PurchasePlatformInfo.Platform.ONESTORE) {
            report(context, type, msg, ONESTORE, purchaseInfo);
        }
    }

    @Override
    public void report(Context context, int type, int resultCode, String msg, PurchasePlatformInfo.Platform platformType, StorePurchaseData purchase) {
        if (platformType == PurchasePlatformInfo.Platform.GOOGLEPLAY) {
            report(context, type, msg, GOOGLE_PLAY, purchase);
        } else if (platformType == PurchasePlatformInfo.Platform.ONESTORE) {
            report(context, type, msg, ONESTORE, purchase);
        }
    }

    @Override
    public void report(Context context, int type, int resultCode, String msg, PurchasePlatformInfo.Platform platformType, Map<String, String> extDatas) {
        if (platformType == PurchasePlatformInfo.Platform.GOOGLEPLAY) {
            report(context, type, msg, GOOGLE_PLAY, extDatas);
        } else if (platformType == PurchasePlatformInfo.Platform.ONESTORE) {
            report(context, type, msg, ONESTORE, extDatas);
        }
    }

    /**
     * With a null purchaseInfo the bundle still carries loginAccount, gameId and gameCode, so a
     * report is sent with only those ids.
     */
    private void report(Context context, int type, String msg, String eventKey, PurchaseInfo purchaseInfo) {
        String loginAccount = UserInformation.getInstance().getLoginAccount();
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");

        Bundle bundle = new Bundle();
        if(purchaseInfo != null) {
            bundle.putString("productId", purchaseInfo.getProductId());
            bundle.putString("serverId", purchaseInfo.getServerId());
            bundle.putString("roleId", purchaseInfo.getRoleId());
            bundle.putString("roleName", purchaseInfo.getRoleName());
            bundle.putString("roleLevel", purchaseInfo.getRoleLevel());
            bundle.putString("cpOrderId", purchaseInfo.getCpOrderId());
            bundle.putString("remark", purchaseInfo.getRemark());
            bundle.putString("serverId", purchaseInfo.getServerId());
        }
        bundle.putString("loginAccount", loginAccount);
        bundle.putString("gameId", gameId);
        bundle.putString("gameCode", gameCode);
        RequestEntity requestEntity = new RequestEntity(bundle);

        report(context, type, msg, eventKey, requestEntity);
    }

    private void report(Context context, int type, String msg, String platform,
                        StorePurchaseData purchase) {
        // Unlike the PurchaseInfo variant, this one also sends userId, and it is the only builder
        // here that adds "purchaseData".
        String userId = UserInformation.getInstance().getUserId();
        String loginAccount = UserInformation.getInstance().getLoginAccount();
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");

        Bundle bundle = new Bundle();
        if(purchase != null) {
            bundle.putString("productId", purchase.getProductId());
            bundle.putString("purchaseData", purchase.getOriginPurchaseData());
            bundle.putString("dataSignature", purchase.getSignature());
            // The store's developer payload is sent under the key "orderId".
            bundle.putString("orderId", purchase.getDeveloperPayload());
        }
        bundle.putString("loginAccount", loginAccount);
        bundle.putString("userId", userId);
        bundle.putString("gameId", gameId);
        bundle.putString("gameCode", gameCode);

        RequestEntity requestEntity = new RequestEntity(bundle);
        report(context, type, msg, platform, requestEntity);

    }

    /**
     * 购买结果上报
     *
     * @param context
     * @param type      上报类型
     * @param msg       上报结果信息
     * @param platform  购买渠道(googleplay, onestore）
     * @param reportMap 上报参数
     */
    private void report(Context context, int type, String msg, String platform,
                        Map<String, String> reportMap) {
        // The log line is written for every call, even when the map is null and nothing else
        // happens.
        LogHelper.i(TAG, "report eventKey=" + platform + " flag=" + type + " msg=" + msg);
        if (reportMap == null) {
            LogHelper.w(TAG, "report eventKey=" + platform + " flag=" + type + " reportMap is null！");
        } else {
            String userId = UserInformation.getInstance().getUserId();
            // The key joins type, user id and current milliseconds, e.g. type 3, user "u1", time
            // 1000 gives "3-u1-1000".
            String key = type + "-" + userId + "-" + CommonUtils.getSystemTimeMillis();
            // Every message is marked as a failure, e.g. type 3 with msg "timeout" becomes "3 fail
            // msg=timeout".
            String responseMsg = type + " fail msg=" + msg;
            // This changes the caller's map, so the record saved below includes the built message.
            reportMap.put("msg", responseMsg);
            DBHelper.getInstance().saveData(context, key, reportMap);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("msg", responseMsg);
                // The report type is sent as the error code; the resultCode given to the public
                // overloads is never included.
                jsonObject.put("errorCode", type);
                jsonObject.put("userId", userId);
                jsonObject.put("gameId", reportMap.get("gameId"));
                jsonObject.put("gameCode", reportMap.get("gameCode"));
                jsonObject.put("packageName", reportMap.get("packageName"));
                jsonObject.put("loginAccount", reportMap.get("loginAccount"));
                // Only maps built from StorePurchaseData carry "purchaseData", so PurchaseInfo
                // reports send the JSON without it.
                if (reportMap.containsKey("purchaseData")) {
                    jsonObject.put("purchaseData", reportMap.get("purchaseData"));
                }

            } catch (JSONException e) {
                // On a JSON error the object keeps the fields put so far, and that partial JSON is
                // still sent below.
                e.printStackTrace();
            }

            AFSDKHelper.reportPurchaseErrorInfo(context, platform, jsonObject.toString());
        }
    }
}
