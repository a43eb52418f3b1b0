/*
 * Callback for a purchase outcome: success, failure, error with extras, or cancel.
 */
package com.lanrato.riversdk.core.purchase.listener;

import java.util.Map;

public interface PurchaseListener<T> {

    void onSuccess(T response);

    void onFailure(int errorCode, String errorMsg);

    void onError(int errorcode , String errormsg , Map<String, Object> ext);

    void onCancel();
}
