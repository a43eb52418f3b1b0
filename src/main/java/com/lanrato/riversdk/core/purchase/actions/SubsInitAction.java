/*
 * Guards the subscription flow. If the purchase handler reports that subscriptions are not
 * supported, it reports SUBS_PURCHASE_SERVICE_INIT_FAIL to analysis and fails the listener with a
 * localized message. Otherwise it passes its input unchanged to the next step.
 */
package com.lanrato.riversdk.core.purchase.actions;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.purchase.model.PurchaseStatusCode;
import com.lanrato.riversdk.core.purchase.utils.AnalyzeUtils;

public class SubsInitAction extends PurchaseNameAction<Object> {

    public static final String TAG = "SubsInitAction";

    public SubsInitAction(String name) {
        super(name);
    }

    @Override
    public void run(Chain chain, Object obj) {
        ActionChain realChain = (ActionChain) chain;

        if (!realChain.purchaseHandler.isSubscriptionsSupported()) {
            String errorMsg = realChain.weakReference.get().getString(ResourceUtils.getStringId(realChain.weakReference.get(), "r1_gp_subscriptions_are_not_available"));
            AnalyzeUtils.report(
                    realChain.weakReference.get().getApplicationContext(),
                    PurchaseStatusCode.SUBS_PURCHASE_SERVICE_INIT_FAIL,
                    PurchaseStatusCode.SUBS_PURCHASE_SERVICE_INIT_FAIL,
                    errorMsg,
                    realChain.purchaseAction.getPlatform(),
                    realChain.purchaseInfo);

            // The same code serves as both reported status codes and as the failure code given to
            // the listener.
            realChain.purchaseListener.onFailure(PurchaseStatusCode.SUBS_PURCHASE_SERVICE_INIT_FAIL, errorMsg);
        } else {
            realChain.proceed(obj);
        }
    }
}
