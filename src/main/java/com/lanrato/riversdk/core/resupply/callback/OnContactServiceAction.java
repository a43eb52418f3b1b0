package com.lanrato.riversdk.core.resupply.callback;

/**
 * The player's answer to the resupply dialog: contact customer service, the resent delivery's
 * server answer (a T, or null) or its failure message, or cancel.
 */
public interface OnContactServiceAction<T> {

    void onContactService();

    void onResupplySuccess(Object obj);

    void onResupplyFailure(String errorMsg);

    void onResupplyCancel();
}
