package com.lanrato.riversdk.core.callback;

import java.util.Map;

/**
 * The common type of the callbacks the game hands the SDK. A result callback (SDKCallback)
 * overrides onResult, a view callback (ShowViewCallback) onViewShow and onViewDismiss; the others
 * do nothing here, so the SDK can call any of them on a stored callback.
 */
public abstract class BaseCallback {

    /**
     * @param code   1 success, 0 failure, -1 cancel
     * @param params the result's values
     */
    public void onResult(int code, Map<String, String> params) {
    }

    public void onViewShow() {
    }

    public void onViewDismiss() {
    }
}
