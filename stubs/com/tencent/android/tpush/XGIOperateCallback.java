// Stand-in for Tencent XG push's com.tencent.android.tpush.XGIOperateCallback (the answer of a
// push registration), which cannot be had here.
package com.tencent.android.tpush;

public interface XGIOperateCallback {

    /** @param data the device token */
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
