/*
 * Reports an auth call's outcome: a typed result, failure, cancellation, or error with extras.
 */
package com.lanrato.riversdk.core.auth.listener;

import java.util.Map;

public interface AuthListener<T> {
    void onSuccess(T result);
    void onFailure(int errorCode, String errorMsg);
    void onCancel();
    void onError(int errCode, String errMsg, Map<String, String> extrasMap);
}
