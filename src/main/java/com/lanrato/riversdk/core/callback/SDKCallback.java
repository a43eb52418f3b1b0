package com.lanrato.riversdk.core.callback;

import java.util.Map;

/**
 * Receives the result of an SDK call.
 */
public abstract class SDKCallback extends BaseCallback {

    @Override
    public abstract void onResult(int code, Map<String, String> params);
}
