/*
 * Input row made of an EditText with a leading icon and a pass icon and error text beside it, set
 * up from the custom Global37VerifyEditText XML attributes for hint, input type and icon. Built
 * from XML, the two-argument constructor only reads attributes and the child views are created in
 * onFinishInflate, so the setters see the values read. An attribute left unset keeps -1 or null
 * and its setter skips it. getText returns the trimmed input.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.view.IView;

public class VerifyEditText extends IView {
    public static final String TAG = "VerifyEditText";

    private EditText etInputText;
    private ImageView ivPass;
    private ImageView ivInputIcon;
    private TextView tvError;

    /**
     * -1 means no hint resource was given; setHintText then leaves the layout's hint.
     */
    private int hintTextResId = -1;

    /**
     * Only "password" changes anything; "account", any other value or null keeps the layout's
     * input type.
     */
    private String inputType = null;

    private int iconResId = -1;

    public static final String INPUTTYPE_PASSWORD = "password";
    public static final String INPUTTYPE_ACCOUNT = "account";

    /**
     * This constructor reads no attributes, so hint, type and icon keep their defaults. Nothing
     * inflates it, so it builds its child views at once.
     */
    public VerifyEditText(Activity activity) {
        super(activity);
        initView();
    }

    public VerifyEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        //获取自定义属性
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                ResourceUtils.getStyleableArray(getContext(), "Global37VerifyEditText"));

        // getResourceId falls back to -1 when the attribute is absent, matching the field
        // defaults.
        hintTextResId = typedArray.getResourceId(ResourceUtils.getStyleableId(getContext(), "Global37VerifyEditText_hintText"), -1);
        inputType = typedArray.getString(ResourceUtils.getStyleableId(getContext(), "Global37VerifyEditText_inputType"));
        iconResId = typedArray.getResourceId(ResourceUtils.getStyleableId(getContext(), "Global37VerifyEditText_icon"), -1);

        // The values are already copied into fields, so the TypedArray can be recycled here.
        typedArray.recycle();

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initView();
    }

    private void initView() {
        inflate(getContext(), ResourceUtils.getLayoutId(getContext(), "g1_sdk_login_verify_edittext_layout"), this);

        etInputText = (EditText) findViewById(ResourceUtils.getResourceId(getContext(), "et_input_text"));
        ivPass = (ImageView) findViewById(ResourceUtils.getResourceId(getContext(), "iv_pass_icon"));
        ivInputIcon = (ImageView) findViewById(ResourceUtils.getResourceId(getContext(), "iv_input_icon"));
        tvError = (TextView) findViewById(ResourceUtils.getResourceId(getContext(), "tv_error"));

        // The view itself listens to text changes through the TextWatcher methods it gets from
        // IView.
        etInputText.addTextChangedListener(this);

        setTag(TAG);

        setInputType();
        setHintText();
        setIcon();
    }

    /**
     * Trims both ends, so " abc " returns "abc"; it works only after initView has run.
     */
    public String getText() {
        return etInputText.getText().toString().trim();
    }

    private void setInputType() {
        if (StringVerifyUtil.isNotEmpty(inputType)) {
            if (INPUTTYPE_PASSWORD.equals(inputType)) {
                setEditTextPwdInputType(etInputText);
            }
        }
    }

    private void setIcon() {
        if (iconResId != -1) {
            ivInputIcon.setImageResource(iconResId);
        }
    }

    private void setHintText() {
        if (hintTextResId != -1) {
            etInputText.setHint(hintTextResId);
        }
    }


    /**
     * The lifecycle hooks below are empty; this view reacts to none of them.
     */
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
}
