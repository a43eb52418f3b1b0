package com.lanrato.riversdk.core.callback;

/**
 * The SDK's inner result: success with its data, a failure the server or the user gave, or an
 * error (network, parsing).
 */
public interface ResultCallback<T> {

    void onSuccess(int code, T data);

    void onFailure(int code, String msg);

    void onError(int code, String msg);
}
