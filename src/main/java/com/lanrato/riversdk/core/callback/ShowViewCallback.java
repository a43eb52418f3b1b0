package com.lanrato.riversdk.core.callback;

/**
 * Told when an SDK view (user centre, purchase page) shows and when it closes.
 */
public abstract class ShowViewCallback extends BaseCallback {

    @Override
    public abstract void onViewShow();

    @Override
    public abstract void onViewDismiss();
}
