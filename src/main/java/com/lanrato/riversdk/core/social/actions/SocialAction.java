/*
 * Holds the chosen social platform and opens the social center for it by passing itself to the
 * RiverSocialHandler singleton, so setPlatform should run before showSocialCenter.
 */
package com.lanrato.riversdk.core.social.actions;

import android.app.Activity;

import com.lanrato.riversdk.core.social.RiverSocialHandler;
import com.lanrato.riversdk.core.social.model.SocialPlatformInfo;

public class SocialAction {
    private SocialPlatformInfo.Platform platform;

    public static final String TAG = SocialAction.class.getSimpleName();

    /**
     * Returns this so calls can be chained.
     */
    public SocialAction setPlatform(SocialPlatformInfo.Platform platform) {
        this.platform = platform;
        return this;
    }

    public SocialPlatformInfo.Platform getPlatform() {
        return platform;
    }

    public void showSocialCenter(Activity activity) {
        RiverSocialHandler.getInstance().showSocialCenter(activity, this);
    }
}
