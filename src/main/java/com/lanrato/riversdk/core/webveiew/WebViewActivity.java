/*
 * Hosts a web page screen whose content is a view object built at runtime by reflection from a
 * class path in the launching intent, falling back to a default content view class when none is
 * given. onCreate builds that view in init, installs it, hands it the activity, then fires the
 * WEBVIEW callback's show event, and onDestroy fires the matching dismiss event. Every other
 * lifecycle step, back press and activity result is forwarded to the same view, so the view
 * carries the page's behavior and the activity acts as a shell around it.
 */
package com.lanrato.riversdk.core.webveiew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ReflectUtil;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.activity.BaseActivity;
import com.lanrato.riversdk.core.callback.BaseCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.webveiew.view.IContentView;

/**
 * 通用webview页面，内容视图通过反射按class path创建
 */
public class WebViewActivity extends BaseActivity {
    public final static String TAG = WebViewActivity.class.getSimpleName();
    // 设置contenview的class path，传值String
    public final static String CONTENT_VIEW_PATH = "CONTENT_VIEW_PATH";
    // 注入js方法的容器，传值String,为class path
    public final static String JS_METHOD_CLASS_PATH = "JS_METHOD_CLASS_PATH";
    // 给注入js方法容器设置名字，传值String
    public final static String INJECT_OBJECT_NAME = "INJECT_OBJECT_NAME";
    // Presenter的class path，传值String
    public final static String ACTIVITY_PRESENTER_CLASS_PATH = "ACTIVITY_PRESENTER_CLASS_PATH";
    // 设置webview的class path，传值String,webview的class path
    public final static String WEBVIEW_PATH = "WEBVIEW_PATH";
    // webview需要加载的url,传值String
    public final static String URL = "URL";

    public final static String EXTEND_VIEW_PATH = "EXTEND_VIEW_PATH";
    /**
     * Created once in init during onCreate and kept for the activity's life; the forwards below
     * check it for null because it holds whatever the reflective construction returned.
     */
    private IContentView iContentView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.d(TAG, "onCreate");

        super.onCreate(savedInstanceState);
        // init must run before setContentView and the view's own onCreate, since both use the
        // object it builds, and after super.onCreate so the base activity is set up first.
        init();
        setContentView(iContentView);
        iContentView.onCreate(this);

        // Show is reported only after the content view exists and has been created.
        showCallback();
    }

    private void init() {
        String classPath = getIntent().getStringExtra(CONTENT_VIEW_PATH);
        // A missing or empty extra selects the default content view class.
        if (StringVerifyUtil.isEmpty(classPath)) {
            classPath = "com.lanrato.riversdk.core.webveiew.view.DefaultWebContentView";
        }
        LogHelper.d(TAG, "init contentViewClassPath = " + classPath);
        // The content view class needs a constructor taking an Activity and a DataBundle, in this
        // order, matching the args below.
        Class parameterTypes[] = new Class[]{Activity.class, DataBundle.class};
        DataBundle dataBundle = new DataBundle();
        // All launch extras, including URL and the other keys declared above, are copied into the
        // bundle for the content view; only CONTENT_VIEW_PATH is read by this class itself.
        dataBundle.putBundle(getIntent().getExtras());
        Object args[] = new Object[]{this, dataBundle};
        iContentView = (IContentView) ReflectUtil.getObject(classPath, parameterTypes, args);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (iContentView != null) {
            iContentView.onNewIntent(intent);
        }
    }

    @Override
    protected void onStart() {
        LogHelper.d(TAG, "onStart");

        super.onStart();
        if (iContentView != null) {
            iContentView.onStart(this);
        }
    }

    @Override
    protected void onPause() {
        LogHelper.d(TAG, "onPause");

        super.onPause();
        if (iContentView != null) {
            iContentView.onPause(this);
        }
    }

    @Override
    protected void onStop() {
        LogHelper.d(TAG, "onStop");

        super.onStop();
        if (iContentView != null) {
            iContentView.onStop(this);
        }
    }

    @Override
    protected void onResume() {
        LogHelper.d(TAG, "onResume");

        super.onResume();
        if (iContentView != null) {
            iContentView.onResume(this);
        }
    }

    @Override
    protected void onRestart() {
        LogHelper.d(TAG, "onRestart");

        super.onRestart();
        if (iContentView != null) {
            iContentView.onRestart(this);
        }
    }

    @Override
    protected void onDestroy() {
        LogHelper.d(TAG, "onDestroy");

        super.onDestroy();
        // Dismiss is reported before the content view is torn down.
        dissmissCallback();
        if (iContentView != null) {
            iContentView.onDestroy(this);
        }
    }

    @Override
    public void onBackPressed() {
        LogHelper.d(TAG, "onBackPressed");

        // When a content view exists it alone decides what back does; super is not called, so back
        // does not close the activity here by itself.
        if (iContentView != null) {
            iContentView.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.d(TAG, "onActivityResult");

        super.onActivityResult(requestCode, resultCode, data);
        if (iContentView != null) {
            iContentView.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    private void showCallback() {
        BaseCallback baseCallback = SDKCallbackInstance.getInstance()
                .getCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW);
        if (baseCallback != null) {
            baseCallback.onViewShow();
        }
    }

    private void dissmissCallback() {
        BaseCallback baseCallback = SDKCallbackInstance.getInstance()
                .getCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW);
        if (baseCallback != null) {
            baseCallback.onViewDismiss();
        }
    }

    /**
     * Gives subclasses the content view; it is null before onCreate has run.
     */
    protected IContentView getContentView() {
        return iContentView;
    }
}
