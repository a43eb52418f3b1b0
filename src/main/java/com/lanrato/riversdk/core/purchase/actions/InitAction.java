/*
 * Initialises the store billing service with the platform config. On success it passes the
 * handler's result code to the next action. A null config fails at once under SERVICE_INIT_FAIL. A
 * failure, error or cancel from init is reported to analytics under SERVICE_INIT_FAIL and
 * forwarded to the listener, which ends the flow.
 */
package com.lanrato.riversdk.core.purchase.actions;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.PurchasePlatformInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseStatusCode;
import com.lanrato.riversdk.core.purchase.utils.AnalyzeUtils;

import java.util.Map;

/**
 * 初始化IAP
 */
public class InitAction extends PurchaseNameAction<PurchasePlatformInfo.PlatformConfig> {
    public static final String TAG = "InitAction";

    public InitAction(String name) {
        super(name);
    }

    @Override
    public void run(Chain chain, final PurchasePlatformInfo.PlatformConfig platformConfig) {
        // Logged before the null check, so a missing config appears as null in the log.
        LogHelper.i(TAG, "PlatformConfig : " + (platformConfig == null ? "null" : platformConfig.toString()));
        final ActionChain realChain = (ActionChain) chain;
        if (platformConfig == null) {
            LogHelper.w(TAG, "can't not start purchase! the params is null!");
            // Fails without calling the handler or analytics.
            realChain.purchaseListener.onFailure(PurchaseStatusCode.SERVICE_INIT_FAIL, "can't not start purchase! the params is null!");
        } else {
            realChain.purchaseHandler.init(realChain.weakReference.get(), platformConfig, new PurchaseListener<Integer>() {
                @Override
                public void onSuccess(Integer code) {
                    // The handler's Integer becomes the next action's input.
                    realChain.proceed(code);
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    LogHelper.w(TAG, "init onFailure statusCode = " + code + " errorMsg = " + errorMsg);
                    AnalyzeUtils.report(realChain.weakReference.get().getApplicationContext(), PurchaseStatusCode.SERVICE_INIT_FAIL, code, errorMsg, realChain.purchaseAction.getPlatform(), realChain.purchaseInfo);
                    // The listener gets the handler's own code, and analytics records that code
                    // next to SERVICE_INIT_FAIL.
                    realChain.purchaseListener.onFailure(code, errorMsg);
                }

                @Override
                public void onError(int code, String errorMsg, Map<String, Object> params) {
                    LogHelper.w(TAG, "init onError statusCode = " + code + " errorMsg = " + errorMsg);
                    AnalyzeUtils.report(realChain.weakReference.get().getApplicationContext(), PurchaseStatusCode.SERVICE_INIT_FAIL, code, errorMsg, realChain.purchaseAction.getPlatform(), realChain.purchaseInfo);
                    realChain.purchaseListener.onError(code, errorMsg, params);
                }

                @Override
                public void onCancel() {
                    AnalyzeUtils.report(realChain.weakReference.get().getApplicationContext(), PurchaseStatusCode.SERVICE_INIT_FAIL, PurchaseStatusCode.CANCEL, "cancel",realChain.purchaseAction.getPlatform(), realChain.purchaseInfo);
                    // A cancel during init ends the flow, and no later action runs.
                    realChain.purchaseListener.onCancel();
                }
            });
        }
    }

}
