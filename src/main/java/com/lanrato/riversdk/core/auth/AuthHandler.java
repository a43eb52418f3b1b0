/*
 * Defines the contract each platform sign-in module implements so the dispatcher can drive it by
 * reflection: set up, authenticate with a platform config and an AuthType code, take activity
 * results, release resources.
 */
package com.lanrato.riversdk.core.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.core.auth.listener.AuthListener;
import com.lanrato.riversdk.core.auth.model.AuthPlatformInfo;

public abstract class AuthHandler {
    public abstract void init(Activity activity, AuthPlatformInfo.PlatformConfig config, AuthListener<Integer> listener);

    public abstract void auth(Activity activity,
                              AuthPlatformInfo.PlatformConfig config,
                              int type, AuthListener<Bundle> listener);

    /**
     * Receives the host Activity's results, passed through by the dispatcher for the platform of
     * the latest auth request.
     */
    public abstract void onActivityResult(Activity activity,
                                          int requestCode, int resultCode, Intent intent);
    public abstract void dispose(Context context);
}
