/*
 * Base for presenters that start a purchase from an Activity and report the outcome through
 * SDKCallback. Each instance creates its own PurchaseDao and keeps a cancel flag that
 * onBackPressed raises. The Activity lifecycle hooks are empty, so subclasses override only the
 * ones they need. errorCallback packs a status code and an optional message into the map form that
 * SDKCallback expects.
 */
package com.lanrato.riversdk.core.purchase.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.presenter.IActivityPresenter;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @Description iView 管理呈现器基类，继承自IActivityPresenter ，
 * 桥接平台相关逻辑SDK与UI表现SDK，为UI传递数据，回调接口，生命周期监听提供支持
 */

public abstract class BasePurchasePresenter implements IActivityPresenter {

    public final static String TAG = "BasePurchasePresenter";

    /**
     * 支付入口数据操作类
     */
    protected PurchaseDao purchaseDao = null;


    /**
     * Set to true by onBackPressed. Nothing in this class sets it back to false, so a reused
     * presenter keeps reporting cancelled until setCancelState(false) is called.
     */
    protected AtomicBoolean isCancel = new AtomicBoolean(false);


    public BasePurchasePresenter() {
        purchaseDao = new PurchaseDao();
    }

    /**
     * 发起支付
     *
     * @param activity
     * @param params
     * @param callback
     */
    public abstract void startPurchase(Activity activity, Bundle params, SDKCallback callback);


    /**
     * 错误代码解析处理，默认直接返回原串
     *
     * @param errorMsg 错误信息
     * @return 错误代码
     */
    public String getErrorCode(String errorMsg) {
        // Passes the message through unchanged. PurchasePresenter overrides this to pull out the
        // first bracketed code.
        return errorMsg;
    }

    /**
     * 取消支付
     *
     * @return
     */
    public boolean isCancel() {
        // The null check only matters if a subclass replaced the field with null; the state then
        // reads as not cancelled, and setCancelState does nothing.
        return isCancel != null ? isCancel.get() : false;
    }

    public void setCancelState(boolean cancelState) {
        if (isCancel != null) {
            isCancel.set(cancelState);
        }
    }

    /**
     * 返回键关闭UI载体时，将支付取消状态设置为true
     */
    public void onBackPressed() {
        setCancelState(true);
    }


    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }




    /**
     * 统一错误回调，msg 非空时放入回调参数
     *
     * @param statusCode
     * @param msg
     * @param callback
     */
    protected static void errorCallback(int statusCode, String msg, SDKCallback callback) {
        // A null callback drops the result without any report. When msg fails isNotEmpty, the map
        // goes out with no entries; for example, statusCode 10004 is still delivered, with an
        // empty map.
        if (callback != null) {
            Map<String, String> errParams = new HashMap<>();
            if (StringVerifyUtil.isNotEmpty(msg)) {
                errParams.put("msg", msg);
            }
            callback.onResult(statusCode, errParams);
        }
    }


    /**
     * 支付回调接口
     */
    public interface PurchaseCallback {
        void onSuccess(Map<String, Object> params);

        void onFailure(int statusCode, String msg);

        void onError(int statusCode, String msg, Map<String, Object> params);
    }


}
