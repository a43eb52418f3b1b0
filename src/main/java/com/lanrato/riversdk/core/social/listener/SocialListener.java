/*
 * Callback for social operations, reporting a typed success result, failure, cancellation, or a
 * detailed error.
 */
package com.lanrato.riversdk.core.social.listener;

import java.util.Map;

public interface SocialListener<T> {

    void onSuccess(T result);

    void onFailure(int errorCode, String message);

    void onCancel();

    void onError(int errorCode, String message, Map<String, Object> error);
}
