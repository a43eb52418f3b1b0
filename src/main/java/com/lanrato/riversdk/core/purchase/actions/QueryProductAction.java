/*
 * Runs when a purchase starts and asks the purchase handler for the product details of the chain's
 * product id, passing them on through the chain. A successful query is cached with PurchaseDao.
 * The first failure seen by this instance re-enters the chain one position back, and a later
 * failure falls back to the cached details, failing the listener only when there are none. Every
 * failure and cancel is reported through AnalyzeUtils with QUERY_PRODUCT_INFO_FAIL before it is
 * handled.
 */
package com.lanrato.riversdk.core.purchase.actions;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.PurchaseStatusCode;
import com.lanrato.riversdk.core.purchase.utils.AnalyzeUtils;
import com.lanrato.riversdk.core.purchase.utils.PurchaseDao;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 当支付流程开始的时候就调用此Action来对商品的ProductId进行校验
 * 校验是否存在
 */
public class QueryProductAction extends PurchaseNameAction<Object> {

    public static final String TAG = "QueryAction";
    /**
     * Counts retries on this action instance. It only moves from 0 to 1 here and nothing in this
     * class resets it, so at most one retry happens per instance.
     */
    protected AtomicInteger mQueryRetryTimes = new AtomicInteger(0);

    public QueryProductAction(String name) {
        super(name);
    }

    @Override
    public void run(final Chain chain, Object obj) {
        final ActionChain realChain = (ActionChain) chain;

        realChain.purchaseHandler.queryInventory(
                realChain.weakReference.get(),
                realChain.purchaseInfo.getProductId(),
                new PurchaseListener<PurchaseProductDetails>() {
                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        // The retry count is added for the log and the report only;
                        // handleQueryFailure receives the plain message.
                        String errorMessage = errorMsg + " retryTimes=" + mQueryRetryTimes.get();

                        LogHelper.w(TAG, "queryInventory onFailure[" + realChain.purchaseInfo.getProductId() + "] statusCode = " +
                                statusCode + " errorMsg = " + errorMessage);

                        AnalyzeUtils.report(
                                realChain.weakReference.get().getApplicationContext(),
                                PurchaseStatusCode.QUERY_PRODUCT_INFO_FAIL,
                                statusCode,
                                errorMessage,
                                realChain.purchaseAction.getPlatform(),
                                realChain.purchaseInfo);

                        // onFailure and onError take the same path, and the params given to
                        // onError are dropped.
                        handleQueryFailure(realChain, statusCode, errorMsg);
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg, Map<String, Object> params) {
                        String errorMessage = errorMsg + " retryTimes=" + mQueryRetryTimes.get();
                        LogHelper.w(TAG, "queryInventory onError[" + realChain.purchaseInfo.getProductId() + "] statusCode = " +
                                statusCode + " errorMsg = " + errorMessage);


                        AnalyzeUtils.report(
                                realChain.weakReference.get().getApplicationContext(),
                                PurchaseStatusCode.QUERY_PRODUCT_INFO_FAIL,
                                statusCode,
                                errorMessage,
                                realChain.purchaseAction.getPlatform(),
                                realChain.purchaseInfo);

                        handleQueryFailure(realChain, statusCode, errorMsg);
                    }

                    @Override
                    public void onCancel() {
                        AnalyzeUtils.report(
                                realChain.weakReference.get().getApplicationContext(),
                                PurchaseStatusCode.QUERY_PRODUCT_INFO_FAIL,
                                PurchaseStatusCode.CANCEL,
                                "cancel",
                                realChain.purchaseAction.getPlatform(),
                                realChain.purchaseInfo);

                        // A cancel ends the flow with no retry and no cache fallback.
                        realChain.purchaseListener.onCancel();
                    }

                    @Override
                    public void onSuccess(PurchaseProductDetails productDetails) {
                        handleQuerySuccess(realChain, productDetails);
                    }
                });
    }

    /**
     * 处理query失败
     *
     * @param realChain actionChain
     * @param code      错误码
     * @param msg       错误信息
     */
    protected void handleQueryFailure(final ActionChain realChain, int code, String msg) {
        // Example: the first failure reads 0, sets the count to 1 and re-enters the chain at index
        // - 1 with null input. If that attempt fails too, it reads 1 and the cache branch runs.
        if (mQueryRetryTimes.get() == 0) {
            // 第一次queryInventory失败，重新queryInventory
            mQueryRetryTimes.getAndIncrement();
            realChain.proceed(null, realChain.index - 1);
        } else {
            // Reads details saved by an earlier successful query for the same product id, which
            // may have come from another purchase.
            PurchaseProductDetails productDetail = PurchaseDao.getProductDetails(realChain.weakReference.get().getApplicationContext(), realChain.purchaseInfo.getProductId());
            if (productDetail != null) {
                realChain.proceed(productDetail);
            } else {
                String errorMsg = "[ code = " + code + " ] " + msg;
                LogHelper.w(TAG, "queryInventory onError msg = " + errorMsg);
                // The listener gets the raw code and message; the combined "[ code = ... ]" text
                // only goes to the log.
                realChain.purchaseListener.onFailure(code, msg);
            }
        }
    }

    /**
     * 处理query成功
     *
     * @param realChain      actionChain
     * @param productDetails 成功的{@link PurchaseProductDetails}, 成功才有值
     */
    protected void handleQuerySuccess(final ActionChain realChain, final PurchaseProductDetails productDetails) {
        // A success that carries no details is treated as a failure with QUERY_PRODUCT_INFO_FAIL
        // and gets neither a retry nor a cache lookup.
        if (productDetails == null) {
            String errorMsg = "query inventory error! productDetails is null";
            LogHelper.w(TAG, errorMsg);

            realChain.purchaseListener.onFailure(PurchaseStatusCode.QUERY_PRODUCT_INFO_FAIL, errorMsg);
        } else {
            // Saving before proceeding keeps the cache current for the fallback in
            // handleQueryFailure.
            PurchaseDao.saveProductDetails(realChain.weakReference.get().getApplicationContext(), realChain.purchaseInfo.getProductId(), productDetails);

            realChain.proceed(productDetails);
        }
    }
}
