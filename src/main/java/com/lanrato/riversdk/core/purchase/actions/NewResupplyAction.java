/*
 * Resends a purchase from a list of resupply records. With exactly one record it shows the
 * resupply dialog through ResupplyManager and maps the dialog's outcome onto the chain's purchase
 * listener. With several records it writes every record to local storage and reports a failure,
 * and with none it reports a network error. run picks the case, doResupply handles the
 * single-record dialog, and report sends a RESUPPLY_FAIL analysis event before each failure that
 * comes out of the dialog. Every path ends at the listener, and this action never calls proceed on
 * the chain.
 */
package com.lanrato.riversdk.core.purchase.actions;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.purchase.dao.PurchaseAnalyzeHandlerImpl;
import com.lanrato.riversdk.core.purchase.model.PurchasePlatformInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseStatusCode;
import com.lanrato.riversdk.core.purchase.utils.PurchaseAnalyzeHandler;
import com.lanrato.riversdk.core.resupply.callback.OnContactServiceAction;
import com.lanrato.riversdk.core.resupply.manager.ResupplyManager;
import com.lanrato.riversdk.core.resupply.model.ResupplyPurchaseInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewResupplyAction extends PurchaseNameAction<List<ResupplyPurchaseInfo>> {

    public static final String TAG = "NewResupplyAction";

    /**
     * Optional hook for the dialog's customer-service choice. When it is null, that choice only
     * produces the failure callback.
     */
    private ContactServiceAction contactServiceAction;

    public NewResupplyAction(String name, ContactServiceAction contactServiceAction) {
        super(name);

        this.contactServiceAction = contactServiceAction;
    }

    @Override
    public void run(Chain chain, List<ResupplyPurchaseInfo> resupplyPurchaseInfos) {
        // The cast assumes the chain is an ActionChain, whose activity reference, listener and
        // platform action are read below; the activity held by its weak reference must still be
        // alive.
        ActionChain realChain = (ActionChain) chain;

        if (resupplyPurchaseInfos != null && resupplyPurchaseInfos.size() != 0) {
            LogHelper.w(TAG, "resupplyPurchaseInfos size = " + resupplyPurchaseInfos.size());
            // With two or more records none is resent now. Each record is handed to
            // ResupplyManager for storage in a file.
            if (resupplyPurchaseInfos.size() > 1) {
                //当有多条重发记录时，将记录放到本地
                for (int i = 0; i < resupplyPurchaseInfos.size(); i++) {
                    ResupplyPurchaseInfo resupplyPurchaseInfo = resupplyPurchaseInfos.get(i);
                    ResupplyManager.getInstance().writePurchaseInfoInFile(realChain.weakReference.get().getApplicationContext(), resupplyPurchaseInfo);

                    // 遍历到最后一条记录时候，回调网络错误
                    if (i == resupplyPurchaseInfos.size() - 1) {
                        String errorMsg = realChain.weakReference.get().getString(ResourceUtils.getStringId(realChain.weakReference.get(), "r1_network_error"));
                        // Example: with three records, all three are written and onFailure fires
                        // once, right after the third write, so the listener hears of a single
                        // failure.
                        realChain.purchaseListener.onFailure(10001, errorMsg);
                    }
                }
            } else {
                //当重发记录只有一条时，直接进行重发
                ResupplyPurchaseInfo resupplyPurchaseInfo = resupplyPurchaseInfos.get(0);
                // A single record is resent at once through the dialog.
                doResupply(realChain, resupplyPurchaseInfo);
            }
        } else {
            // Both a null list and an empty list land here. The failure code is NETWORK_EXCEPTION
            // from the base helper, rather than the 10001 used by the other failure paths in this
            // class.
            LogHelper.w(TAG, "the resupplyPurchaseInfos is empty!");
            //进入重发机制失败，认为是网络异常
            netErrorCallback(realChain.weakReference.get().getApplicationContext(), realChain.purchaseListener);
        }
    }

    /**
     * Synchronized on this action instance, so concurrent calls that open the dialog run one after
     * another.
     */
    public synchronized void doResupply(final ActionChain realChain, final ResupplyPurchaseInfo resupplyPurchaseInfo) {
        ResupplyManager.getInstance().showPurchaseResupplyDialog(realChain.weakReference.get(), resupplyPurchaseInfo, new OnContactServiceAction<JSONObject>() {
            @Override
            public void onContactService() {
                // contactCS receives the chain's activity. Afterwards the choice is still reported
                // as a failure, so the listener always gets an outcome.
                if (contactServiceAction != null) {
                    contactServiceAction.contactCS(realChain.weakReference.get());
                }

                //联系客服也当作失败来处理
                onResupplyFailure(null);
            }

            @Override
            public void onResupplySuccess(Object obj) {
                Bundle extraInfoBundle = new Bundle();

                // Only a JSONObject is inspected: result 1 means success, and any other value,
                // including the 0 optInt returns when the key is missing, becomes a failure
                // carrying msg. A null or non-JSON result is taken as success.
                if (obj != null && obj instanceof JSONObject) {
                    JSONObject json = (JSONObject) obj;

                    int result = json.optInt("result");
                    String msg = json.optString("msg");
                    if (result == 1) {
                        // The listener gets an empty Bundle, and no data from the response is
                        // passed on.
                        realChain.purchaseListener.onSuccess(extraInfoBundle);
                    } else {
                        onResupplyFailure(msg);
                    }
                } else {
                    realChain.purchaseListener.onSuccess(extraInfoBundle);
                }
            }

            @Override
            public void onResupplyFailure(String errorMsg) {
                // A null message, as the contact-service and cancel paths pass, is replaced with
                // the localized network-error string.
                if (StringVerifyUtil.isEmpty(errorMsg)) {
                    errorMsg = realChain.weakReference.get().getString(ResourceUtils.getStringId(realChain.weakReference.get(), "r1_network_error"));
                }

                // The analysis report uses RESUPPLY_FAIL as both status codes, the platform of the
                // chain's purchase action and the record's original request parameters. It is sent
                // before the listener is told.
                report(realChain.weakReference.get().getApplicationContext(), errorMsg, realChain.purchaseAction.getPlatform(), resupplyPurchaseInfo.getPurchaseRequestEntity());

                realChain.purchaseListener.onFailure(10001, errorMsg);
            }

            @Override
            public void onResupplyCancel() {
                //取消当作失败来处理
                onResupplyFailure(null);
            }
        });
    }

    /**
     * A fresh PurchaseAnalyzeHandlerImpl is built for each report, and no handler is kept between
     * calls.
     */
    private void report(Context context, String msg, PurchasePlatformInfo.Platform platform, Map<String, String> purchaseParam) {
        PurchaseAnalyzeHandler purchaseAnalyzeHandler = new PurchaseAnalyzeHandlerImpl();
        purchaseAnalyzeHandler.report(context, PurchaseStatusCode.RESUPPLY_FAIL, PurchaseStatusCode.RESUPPLY_FAIL, msg, platform, purchaseParam);
    }

    /**
     * Callback the host supplies to open its customer-service screen from the resupply dialog's
     * activity.
     */
    public interface ContactServiceAction {
        void contactCS(Activity context);
    }
}
