/*
 * Hosts a purchase screen whose view class is named at runtime. onCreate reads the
 * "IVIEW_CLASS_PATH" extra, builds that IView by reflection with this activity and a copy of the
 * intent extras, and installs it as the content. Every lifecycle callback, activity result and
 * back press is then forwarded to that view. When the path is empty the activity finishes, and
 * each forwarding method skips the view while it is null.
 */
package com.lanrato.riversdk.core.purchase.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ReflectUtil;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.activity.BaseActivity;
import com.lanrato.riversdk.core.view.IView;

public class GooglePlayV3Activity extends BaseActivity {

    public static final String TAG = "GooglePlayV3Activity";
    private IView iView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this must
        // stay ahead of init and the content call below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
        if (iView != null) {
            setContentView(iView);
            iView.onCreate(this);
        }
    }

    private void init() {
        String path = getIntent().getStringExtra("IVIEW_CLASS_PATH");
        // After finish() on an empty path, onCreate still returns normally; iView stays null, so
        // no content is set and the later callbacks do nothing.
        if(StringVerifyUtil.isNotEmpty(path)){
            Bundle bundle = new Bundle();
            // Copying every extra lets the view read the platform, class path and "PURCHASEINFO"
            // that PurchaseManager.openPurchase puts on the intent.
            bundle.putAll(getIntent().getExtras());
            // The class named by the path must have a public-facing constructor taking exactly
            // (Activity, Bundle) in that order, matching initargs.
            Class[] parameterTypes = new Class[] {android.app.Activity.class, android.os.Bundle.class};
            Object[] initargs = new Object[] {this,bundle};
            iView = (IView) ReflectUtil.getObject(path, parameterTypes, initargs);
        }else{
            LogHelper.w(TAG,"the class path is empty!");
            finish();
        }

    }
    @Override
    protected void onStart() {
        super.onStart();
        if(iView != null) {
            iView.onStart(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if(iView != null) {
            iView.onPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(iView != null) {
            iView.onStop(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(iView != null) {
            iView.onResume(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(iView != null) {
            iView.onRestart(this);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(iView != null) {
            iView.onActivityResult(this, requestCode, resultCode, data);
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(iView != null) {
            iView.onDestroy(this);
        }
    }

    /**
     * super.onBackPressed is not called, so the back key closes nothing by itself; only the view
     * decides, and with no view it is ignored.
     */
    @Override
    public void onBackPressed() {
        if(iView != null) {
            iView.onBackPressed();
        }
    }
}
