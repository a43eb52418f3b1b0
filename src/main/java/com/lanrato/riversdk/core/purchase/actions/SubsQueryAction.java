/*
 * Subscription counterpart of QueryProductAction: it queries subscription product details for the
 * chain's product id through the purchase handler and passes them on. A success caches the details
 * via PurchaseDao. The first failure seen by this instance re-enters the chain one position back.
 * Later failures fall back to the cached details and fail the listener only when there are none.
 * Failures and cancels are reported with SUBS_QUERY_PRODUCT_INFO_FAIL.
 */
package com.lanrato.riversdk.core.purchase.actions;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.PurchaseStatusCode;
import com.lanrato.riversdk.core.purchase.utils.AnalyzeUtils;
import com.lanrato.riversdk.core.purchase.utils.PurchaseDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 订阅商品信息查询Action.
 */
public class SubsQueryAction extends PurchaseNameAction<Object> {

    public static final String TAG = "SubsQueryAction";
    /**
     * Retry counter on the action instance. The first failure moves it from 0 to 1 and nothing
     * here resets it, so there is one retry per instance.
     */
    protected AtomicInteger mQueryRetryTimes = new AtomicInteger(0);

    public SubsQueryAction(String name) {
        super(name);
    }

    @Override
    public void run(Chain chain, Object o) {
        final ActionChain realChain = (ActionChain) chain;
        realChain.purchaseHandler.querySubscriptionInventory(
                realChain.weakReference.get(),
                realChain.purchaseInfo.getProductId(),
                new PurchaseListener<PurchaseProductDetails>() {
                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        // The retry count goes into the log line only; the analysis report below
                        // gets the plain message.
                        String errorMessage = errorMsg + " retryTimes=" + mQueryRetryTimes.get();
                        LogHelper.w(TAG, "querySubsInventory onFailure[" + realChain.purchaseInfo.getProductId() + "] statusCode = " +
                                statusCode + " errorMsg = " + errorMessage);

                        AnalyzeUtils.report(
                                realChain.weakReference.get().getApplicationContext(),
                                PurchaseStatusCode.SUBS_QUERY_PRODUCT_INFO_FAIL,
                                statusCode,
                                errorMsg,
                                realChain.purchaseAction.getPlatform(),
                                realChain.purchaseInfo);

                        // Failure and error share this path, and onError's params are not used.
                        handleQueryFailure(realChain, statusCode, errorMsg);
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg, Map<String, Object> params) {
                        String errorMessage = errorMsg + " retryTimes=" + mQueryRetryTimes.get();
                        LogHelper.w(TAG, "querySubsInventory onError[" + realChain.purchaseInfo.getProductId() + "] statusCode = " +
                                statusCode + " errorMsg = " + errorMessage);

                        AnalyzeUtils.report(
                                realChain.weakReference.get().getApplicationContext(),
                                PurchaseStatusCode.SUBS_QUERY_PRODUCT_INFO_FAIL,
                                statusCode,
                                errorMsg,
                                realChain.purchaseAction.getPlatform(),
                                realChain.purchaseInfo);

                        handleQueryFailure(realChain, statusCode, errorMsg);
                    }

                    @Override
                    public void onCancel() {
                        AnalyzeUtils.report(
                                realChain.weakReference.get().getApplicationContext(),
                                PurchaseStatusCode.SUBS_QUERY_PRODUCT_INFO_FAIL,
                                PurchaseStatusCode.CANCEL,
                                "cancel",
                                realChain.purchaseAction.getPlatform(),
                                realChain.purchaseInfo);

                        // A cancel skips both the retry and the cache fallback.
                        realChain.purchaseListener.onCancel();
                    }

                    @Override
                    public void onSuccess(PurchaseProductDetails productDetails) {
                        handleQuerySuccess(realChain, productDetails);
                    }
                });
    }

    protected void handleQueryFailure(final ActionChain realChain, int code, String msg) {
        // Example: the first failure reads 0, moves the count to 1 and hands null to the chain at
        // index - 1. A second failure reads 1 and goes to the cache.
        if (mQueryRetryTimes.get() == 0) {
            // 第一次queryInventory失败，重新queryInventory
            mQueryRetryTimes.getAndIncrement();
            realChain.proceed(null, realChain.index - 1);
        } else {
            // 读取本地缓存的商品信息
            PurchaseProductDetails productDetail = PurchaseDao.getProductDetails(realChain.weakReference.get().getApplicationContext(), realChain.purchaseInfo.getProductId());
            if (productDetail != null) {
                // The cached details are passed on as they are, as QueryProductAction does.
                realChain.proceed(productDetail);
            } else {
                String errorMsg = "[ code = " + code + " ] " + msg;
                LogHelper.w(TAG, "querySubsInventory onError msg = " + errorMsg);
                // Only the log line carries the combined text; the listener gets the code and
                // message as received.
                realChain.purchaseListener.onFailure(code, msg);
            }
        }
    }

    /**
     * A null result counts as a failure with SUBS_QUERY_PRODUCT_INFO_FAIL and skips both retry and
     * cache. This method is private, unlike the protected handleQueryFailure that subclasses can
     * override.
     */
    private void handleQuerySuccess(final ActionChain realChain, final PurchaseProductDetails productDetails) {
        if (productDetails == null) {
            String errorMsg = "query subs inventory error! productDetails is null";
            LogHelper.w(TAG, errorMsg);

            realChain.purchaseListener.onFailure(PurchaseStatusCode.SUBS_QUERY_PRODUCT_INFO_FAIL, errorMsg);
        } else {
            // Caching before proceeding keeps a copy for the fallback in handleQueryFailure. It
            // uses the same PurchaseDao calls, keyed by product id, as QueryProductAction.
            PurchaseDao.saveProductDetails(realChain.weakReference.get().getApplicationContext(), realChain.purchaseInfo.getProductId(), productDetails);

            realChain.proceed(productDetails);
        }
    }
}
