/*
 * Turns each purchase into a resupply request built from the server's delivery parameters, then
 * passes the list of requests on. A null or empty input ends the flow through the network-error
 * callback.
 */
package com.lanrato.riversdk.core.purchase.actions;

import com.lanrato.riversdk.common.encrypt.MD5Util;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.resupply.model.ResupplyPurchaseInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 将购买数据整理成补单请求信息 */
public class NewPrepareResupplyAction extends PurchaseNameAction<List<StorePurchaseData>> {
    public static final String TAG = "NewPrepareResupplyAction";

    public NewPrepareResupplyAction(String name) {
        super(name);
    }

    @Override
    public void run(Chain chain, List<StorePurchaseData> actionData) {
        ActionChain realChain = (ActionChain) chain;
        if(actionData == null || actionData.size() == 0){
            LogHelper.e(TAG, "the purchases is empty!");
            netErrorCallback(realChain.weakReference.get().getApplicationContext(), realChain.purchaseListener);
        }else {
            List<ResupplyPurchaseInfo> requestEntitys = new ArrayList<>();
            for(StorePurchaseData storePurchaseData : actionData){
                Map<String, String> params = realChain.serverAction.getDeliverParams(realChain.weakReference.get().getApplicationContext(), storePurchaseData);
                // The url entry is taken out of the map, so it travels as its own field and is not
                // repeated among the parameters.
                String url = params.remove("url");
                String transportFlag = storePurchaseData.getDeveloperPayload();
                // The guid hashes the current time in milliseconds joined with the payload. For
                // example, time 12345 and payload p1 hash the string 12345p1. Two purchases with
                // the same payload in the same millisecond therefore get the same guid.
                String guid = MD5Util.getMd5(String.valueOf(CommonUtils.getSystemTimeMillis()) + transportFlag);
                ResupplyPurchaseInfo resupplyPurchaseInfo = new ResupplyPurchaseInfo(url, guid, params);
                requestEntitys.add(resupplyPurchaseInfo);
            }
            // The next action receives one ResupplyPurchaseInfo per purchase, in input order.
            realChain.proceed(requestEntitys);
        }

    }
}
