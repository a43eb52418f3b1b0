package com.lanrato.riversdk.core.purchase.utils;

import android.content.Context;

import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchasePlatformInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.router.template.IServices;

import java.util.Map;

/**
 * =====================
 *
 * @Description 外部上报的处理接口
 * =====================
 */
public interface PurchaseAnalyzeHandler extends IServices {

    /**
     * @param eventId 事件参数
     */
    void report(Context context, int eventId, int result, String message, PurchasePlatformInfo.Platform payPlatform, Map<String, String> extraInfo);

    /**
     * 特定的类型
     */
    void report(Context contex, int eventId, int errorCode, String errorMessage, PurchasePlatformInfo.Platform channel, PurchaseInfo data);

    /**
     * @param storePurchaseData storePurchaseData
     */
    void report(Context context, int eventId, int errorCode, String errorMessage, PurchasePlatformInfo.Platform channel, StorePurchaseData storePurchaseData);
}
