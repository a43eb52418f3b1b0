package com.lanrato.riversdk.core.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.social.listener.SocialListener;
import com.lanrato.riversdk.core.social.model.SocialPlatformInfo;

/**
 * =====================
 * @Description
 *
 *  abstract class 社交方式的实现必须继承此方法
 * =====================
 */
public abstract class SocialHandler {
    /**
     * Defaults either do nothing or only log a warning, so a platform overrides just what it
     * supports. Instances are created by reflection in RiverSocialHandler and need a no-argument
     * constructor.
     */
    private static final String TAG = "SocialHandler";

    /**
     * onAcitivityResult
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * 管理SDK运行的上下文，及释放SDK
     *
     * @param context
     */
    public void dispose(Context context) {

    }

    /**
     * 分享
     *
     * @param activity
     * @param config
     * @param listener
     */
    public void share(Activity activity, SocialPlatformInfo.PlatformConfig config, SocialListener<Bundle> listener) {
        // config is dereferenced for its name, so it must not be null even when sharing is
        // unsupported.
        LogHelper.w(TAG, "the platform[" + config.getName() + "] not support share!!");
    }

    /**
     * showSocialCenter
     *
     * @param activity
     * @param config
     * @param listener
     */
    public void showSocialCenter(Activity activity, SocialPlatformInfo.PlatformConfig config, SocialListener<Bundle> listener) {
        // Same rule as share: config must be non-null, since its name goes into the warning.
        LogHelper.w(TAG, "the platform[" + config.getName() + "] not support showSocialCenter!!");
    }

    /**
     * 是否附带分享功能
     *
     * @return
     */
    public boolean isSupportShare() {
        // Returns false unless overridden, matching the default share() that only logs.
        return false;
    }
}
