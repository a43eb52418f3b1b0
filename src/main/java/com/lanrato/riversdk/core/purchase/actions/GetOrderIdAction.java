/*
 * Asks the store server for an order for the given product details and passes the resulting
 * OrderInfo to the next action. A null input fails at once under GET_ORDERID_FAIL without calling
 * the server. A server failure, error or cancel is reported to analytics under GET_ORDERID_FAIL
 * and then forwarded to the purchase listener, which ends the flow.
 */
package com.lanrato.riversdk.core.purchase.actions;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.PurchaseStatusCode;
import com.lanrato.riversdk.core.purchase.utils.AnalyzeUtils;

import java.util.Map;

/**
 * 获取服务端订单信息
 */
public class GetOrderIdAction extends PurchaseNameAction<PurchaseProductDetails> {
    public static final String TAG = "GetOrderIdAction";

    public GetOrderIdAction(String name) {
        super(name);
    }

    @Override
    public void run(Chain chain, final PurchaseProductDetails productDetails) {
        final ActionChain realChain = (ActionChain) chain;
        if (productDetails == null) {
            LogHelper.w(TAG, "getSDKOrderId request store server error！the productDetails is null!");
            // The server is not called, and the chain stops here.
            realChain.purchaseListener.onFailure(PurchaseStatusCode.GET_ORDERID_FAIL, "request store server error！the productDetails is null!");
        } else {
            realChain.serverAction.getSDKOrderId(realChain.weakReference.get(), realChain.purchaseInfo, productDetails, new PurchaseListener<OrderInfo>() {
                @Override
                public void onSuccess(OrderInfo orderInfo) {
                    // The next action receives the OrderInfo as its input.
                    realChain.proceed(orderInfo);
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    LogHelper.w(TAG, "getSDKOrderId onFailure[" + productDetails.toString() + "] statusCode = " + statusCode + " errorMsg = " + errorMsg);
                    AnalyzeUtils.report(realChain.weakReference.get().getApplicationContext(), PurchaseStatusCode.GET_ORDERID_FAIL, statusCode,errorMsg, realChain.purchaseAction.getPlatform(), realChain.purchaseInfo);
                    // The listener gets the server's own code and message, not GET_ORDERID_FAIL.
                    realChain.purchaseListener.onFailure(statusCode, errorMsg);
                }

                @Override
                public void onError(int code, String errorMsg, Map<String, Object> params) {
                    // Unlike onFailure, this path is not logged. The params map goes to the
                    // listener as received.
                    AnalyzeUtils.report(realChain.weakReference.get().getApplicationContext(), PurchaseStatusCode.GET_ORDERID_FAIL, code, errorMsg, realChain.purchaseAction.getPlatform(), realChain.purchaseInfo);
                    realChain.purchaseListener.onError(code, errorMsg, params);
                }

                @Override
                public void onCancel() {
                    // Analytics records CANCEL as the code and cancel as the message.
                    AnalyzeUtils.report(realChain.weakReference.get().getApplicationContext(), PurchaseStatusCode.GET_ORDERID_FAIL, PurchaseStatusCode.CANCEL, "cancel",realChain.purchaseAction.getPlatform(), realChain.purchaseInfo);
                    realChain.purchaseListener.onCancel();
                }
            });
        }
    }


}
