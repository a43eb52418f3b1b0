/*
 * Abstract FrameLayout base for SDK screens that also acts as a click listener and text watcher.
 * Subclasses must implement the activity lifecycle and result methods. Click, text, back and
 * new-intent hooks default to empty, so a subclass overrides only the ones it needs. The activity
 * and bundle given at construction are kept for subclasses.
 */
package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * 界面抽象类，提供公用的生命周期和输入回调方法
 */
public abstract class IView extends FrameLayout implements View.OnClickListener, TextWatcher {

    protected Activity mActivity;
    protected Bundle mBundle;

    public IView(Activity activity) {
        // Starts with an empty Bundle, so mBundle is never null on this path.
        this(activity, new Bundle());
    }

    public IView(Activity activity, Bundle bundle) {
        super(activity);
        mActivity = activity;
        mBundle = bundle;
    }

    /**
     * 生命周期通用方法
     **/
    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Empty by default; subclasses override this to react to back presses or new intents.
     */
    public void onBackPressed() {

    }

    public void onNewIntent(Intent intent) {

    }


    public Activity getActivity() {
        return mActivity;
    }

    /**
     * The AttributeSet constructors do not set mActivity or mBundle, so both stay null and
     * getActivity returns null for views built this way.
     */
    public IView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setEditTextPwdInputType(EditText editText) {
        // Sets the default typeface, then masks the typed characters through
        // PasswordTransformationMethod without changing the input type.
        editText.setTypeface(Typeface.DEFAULT);
        editText.setTransformationMethod(new PasswordTransformationMethod());
    }
}
