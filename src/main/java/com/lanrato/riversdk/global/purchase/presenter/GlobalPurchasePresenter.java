/*
 * Builds the global edition's server side of a store purchase: getSDKOrderId asks the pay host for
 * an order id before the store flow, deliver posts the store's purchase data and signature after
 * it, and contactCS opens the FAQ. Both server calls start from userParams, which supplies the
 * logged-in user's id and token and the game's id and code from the SDK config. Each call then
 * adds its own fields and is sent through toRequestEntity. Network failures of either call go to
 * PurchaseNameAction.netErrorCallback rather than straight to the listener.
 */
package com.lanrato.riversdk.global.purchase.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.net.DoRequestUtil;
import com.lanrato.riversdk.core.purchase.actions.PurchaseNameAction;
import com.lanrato.riversdk.core.purchase.dao.PurchaseAnalyzeHandlerImpl;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.DeliverInfo;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.PurchaseStatusCode;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.presenter.PurchasePresenter;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.constant.GlobalUrlConstant;
import com.lanrato.riversdk.global.webview.utils.GlobalWebViewUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 海外版支付呈现器：向SDK服务端取订单号、发货，以及联系客服。
 * Server answers are {"result":1|0,"msg":...,"data":{...}}. A delivery the server refuses, or one
 * that does not reach it, is reported through onError so that the chain hands it to resupply.
 */
public class GlobalPurchasePresenter extends PurchasePresenter {

    public static final String TAG = "GlobalPurchasePresenter";

    private static final String ORDER_ID_PATH = "order";
    private static final String DELIVER_PATH = "deliver";

    @Override
    public void getSDKOrderId(Activity activity, PurchaseInfo buyInfo, PurchaseProductDetails skuDetails, final PurchaseListener<OrderInfo> orderIdListener) {
        final Context context = activity.getApplicationContext();
        // Held final so the success callback can pair the server's order id with the product the
        // game asked for.
        final String productId = buyInfo.getProductId();
        Map<String, String> params = userParams();
        params.put("productId", productId);
        params.put("serverId", buyInfo.getServerId());
        params.put("roleId", buyInfo.getRoleId());
        params.put("roleName", buyInfo.getRoleName());
        params.put("roleLevel", buyInfo.getRoleLevel());
        params.put("cpOrderId", buyInfo.getCpOrderId());
        params.put("cpProductId", buyInfo.getCpProductId());
        params.put("remark", buyInfo.getRemark());
        // The purchase type is sent as text, and the price, currency and micros come from the
        // store's product details, not from the game's request.
        params.put("purchaseType", String.valueOf(buyInfo.getPurchaseType()));
        params.put("price", skuDetails.getPrice());
        params.put("currencyCode", skuDetails.getCurrencyCode());
        params.put("priceMicros", String.valueOf(skuDetails.getPriceMicros()));
        DoRequestUtil.getInstance().doPostRequest(context, GlobalUrlConstant.getPayHost() + ORDER_ID_PATH, toRequestEntity(params), new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                // A missing data object or orderId becomes an empty string. For example,
                // {"result":1,"data":{}} still fails below with GET_ORDERID_FAIL and the server's
                // msg.
                String orderId = data == null ? "" : data.optString("orderId");
                if (json.optInt("result") == 1 && StringVerifyUtil.isNotEmpty(orderId)) {
                    orderIdListener.onSuccess(new OrderInfo(productId, orderId));
                } else {
                    orderIdListener.onFailure(PurchaseStatusCode.GET_ORDERID_FAIL, json.optString("msg"));
                }
            }

            @Override
            public void callbackError(String msg) {
                LogHelper.w(TAG, "getSDKOrderId callbackError msg = " + msg);
                // A transport failure is passed to the shared handler together with the order
                // listener instead of calling onFailure here.
                PurchaseNameAction.netErrorCallback(context, orderIdListener);
            }
        });
    }

    @Override
    public void deliver(Activity activity, PurchaseInfo buyInfo, final StorePurchaseData purchaseBean, final PurchaseListener<DeliverInfo> deliverListener) {
        final Context context = activity.getApplicationContext();
        Map<String, String> params = getDeliverParams(context, purchaseBean);
        // The url is taken out of the map before the map is turned into the request body, so it is
        // used as the endpoint and not posted as a field. getDeliverParams returns it inside the
        // map.
        String url = params.remove("url");
        DoRequestUtil.getInstance().doPostRequest(context, url, toRequestEntity(params), new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject json) {
                if (json.optInt("result") == 1) {
                    // The first-purchase report runs only for a delivery the server accepted, and
                    // before the listener hears of success.
                    new PurchaseAnalyzeHandlerImpl().reportFirstPurchase(context);
                    deliverListener.onSuccess(new DeliverInfo(purchaseBean.getProductId()));
                } else {
                    // A refused delivery uses onError with no extra data, whereas a refused order
                    // in getSDKOrderId uses onFailure.
                    deliverListener.onError(PurchaseStatusCode.SEND_GOOD_FAIL, json.optString("msg"), null);
                }
            }

            @Override
            public void callbackError(String msg) {
                LogHelper.w(TAG, "deliver callbackError msg = " + msg);
                // This uses the three-argument form of the shared handler, with null in the middle
                // and the delivery listener last.
                PurchaseNameAction.netErrorCallback(context, null, deliverListener);
            }
        });
    }

    /**
     * The delivery request for the store purchase: the store's purchase data and signature, the
     * server's order id (the purchase's developer payload), and the delivery url under "url".
     */
    @Override
    public Map<String, String> getDeliverParams(Context context, StorePurchaseData storePurchaseData) {
        Map<String, String> params = userParams();
        params.put("productId", storePurchaseData.getProductId());
        params.put("orderId", storePurchaseData.getDeveloperPayload());
        params.put("purchaseData", storePurchaseData.getOriginPurchaseData());
        params.put("dataSignature", storePurchaseData.getSignature());
        params.put("url", GlobalUrlConstant.getPayHost() + DELIVER_PATH);
        return params;
    }

    /**
     * Opens the help page (the FAQ) in the browser, as the SDK's FAQ view does.
     */
    @Override
    public void contactCS(Activity activity) {
        GlobalWebViewUtil.openBrowser(activity, GlobalWebViewUtil.getUrl(activity, WebViewUtil.WebType.FAQ, null));
    }

    /**
     * A new map is built on every call, so each request can add its own keys without affecting
     * other requests.
     */
    private static Map<String, String> userParams() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserInformation.getInstance().getUserId());
        params.put("token", UserInformation.getInstance().getLoginToken());
        params.put("gameId", SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID"));
        params.put("gameCode", SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE"));
        return params;
    }

    /**
     * Each map entry is copied into a Bundle as a string. Bundle.putString accepts null values, so
     * an empty user field is carried as null rather than dropped.
     */
    private static RequestEntity toRequestEntity(Map<String, String> params) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return new RequestEntity(bundle);
    }
}
