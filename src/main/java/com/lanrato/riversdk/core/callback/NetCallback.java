package com.lanrato.riversdk.core.callback;

/**
 * The answer of a request (DoRequestUtil), given on the main thread.
 */
public interface NetCallback<T> {

    void callbackSuccess(T data);

    /** A network failure or an answer that is not JSON, with its text. */
    void callbackError(String msg);
}
