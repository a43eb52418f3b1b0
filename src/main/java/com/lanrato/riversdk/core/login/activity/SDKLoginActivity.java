/*
 * Hosts GlobalLoginContentView as an untitled activity and forwards every lifecycle step, activity
 * result and back press to it, so the login logic runs in the view while the activity only relays.
 */
package com.lanrato.riversdk.core.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.global.login.view.GlobalLoginContentView;

/**
 * The SDK's login screen: hosts GlobalLoginContentView (login and register views) and hands it
 * the lifecycle, activity results and the back key.
 */
public class SDKLoginActivity extends Activity {

    public static final String TAG = "SDKLoginActivity";

    private GlobalLoginContentView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.i(TAG, "onCreate");
        // Must come before setContentView; Android rejects window features requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Intent extras are optional, so a missing set becomes an empty Bundle and the view never
        // gets null.
        contentView = new GlobalLoginContentView(this, getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
        setContentView(contentView);
        contentView.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        contentView.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        contentView.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        contentView.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        contentView.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        contentView.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // The view is torn down before super.onDestroy, the reverse of the other steps, where
        // super runs first.
        contentView.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        contentView.onActivityResult(this, requestCode, resultCode, data);
    }

    /** The content view goes back to the previous view, and closes the screen from the first. */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity finishes only when the content view
        // finishes it.
        contentView.onBackPressed();
    }
}
