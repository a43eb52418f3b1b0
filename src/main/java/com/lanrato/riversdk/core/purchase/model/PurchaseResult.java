package com.lanrato.riversdk.core.purchase.model;

/**
 * The store's answer for one purchase operation (for example one consume), in the platform-free
 * form the purchase chain logs.
 */
public class PurchaseResult {

    private int code;
    private String msg;
    private boolean success;

    public PurchaseResult() {
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "PurchaseResult{code=" + code + ", msg='" + msg + "', success=" + success + "}";
    }
}
