package com.lanrato.riversdk.core.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.util.SDKUtil;

/**
 * The base of the SDK's own screens: each one opens in the language the game chose with
 * sqSDKSetLocalLanguage (none chosen leaves the system's).
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInformation.getInstance().init(this);
        int appLocale = UserInformation.getInstance().getAppLocale();
        if (appLocale != 0) {
            SDKUtil.configSDKLocale(this, appLocale);
        }
    }
}
