package com.lanrato.riversdk.core.callback;

/**
 * The two buttons of an SDK dialog.
 */
public interface OnBtnClickListener {

    void onConfirm();

    void onCancel();
}
