/*
 * Builder-style request holding a platform and a result listener; auth hands it to the dispatcher
 * singleton, which keeps it as the current request.
 */
package com.lanrato.riversdk.core.auth.actions;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.core.auth.RiverAuthHandler;
import com.lanrato.riversdk.core.auth.listener.AuthListener;
import com.lanrato.riversdk.core.auth.model.AuthPlatformInfo;

public class AuthAction {
    public static final String TAG = "AuthAction";

    private AuthPlatformInfo.Platform platform;
    private AuthListener<Bundle> authListener;
    private boolean cancel = false;

    public AuthAction setPlatform(AuthPlatformInfo.Platform platform) {
        this.platform = platform;
        return this;
    }

    public AuthPlatformInfo.Platform getPlatform() {
        return platform;
    }

    public AuthListener<Bundle> getAuthListener() {
        return authListener;
    }

    public AuthAction setAuthListener(AuthListener<Bundle> authListener) {
        this.authListener = authListener;
        return this;
    }

    /**
     * Set the platform and listener first: a null platform fails the dispatcher's check and only
     * logs, and the listener is handed to the module as it stands.
     */
    public void auth(Activity activity, int type) {
        RiverAuthHandler.getInstance().auth(activity, type, this);
    }

}
