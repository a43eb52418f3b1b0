/*
 * Registration screen built as an IView with account, password and confirm fields, an agree
 * toggle, a register button, a decline link and an agreement sentence with two clickable spans.
 * Every button click arrives in onClick. Register reads the trimmed field text and hands it to the
 * GlobalLoginPresenter, passing this view as the ResultCallback. On success the result map goes to
 * GlobalLoginManager along with the LOGIN callback; failures and errors only show their message.
 * The presenter must be set, as newInstance does, because register, decline and span clicks do
 * nothing while it is null.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.callback.BaseCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.global.login.manager.GlobalLoginManager;
import com.lanrato.riversdk.global.login.presenter.GlobalLoginPresenter;

import java.util.Map;

public class GlobalRegisterView extends IView implements ResultCallback<Map<String, String>> {
    public static final String TAG = "GlobalRegisterView";

    /**
     * Tags given to AgreementClickText to choose its target; only PRIVACY_TAG is compared, so any
     * other tag opens the service page.
     */
    public static final String SERVICE_TAG = "SERVICE_TAG";
    public static final String PRIVACY_TAG = "PRIVACY_TAG";

    private EditText etAccount;
    private EditText etPassword;
    private EditText etConfirmPassword;

    private ImageView ivAgree;

    private Button btnRegister;
    private TextView tvDecline;

    private GlobalLoginPresenter presenter;

    /**
     * Starts true, so the box is drawn selected and register works without a tap first.
     */
    private boolean isAgree = true;

    private TextView tvAgreement;


    /**
     * Builds the child views at once but leaves the presenter null; newInstance fills it in.
     */
    public GlobalRegisterView(Activity activity) {
        super(activity);
        initView();
    }

    public GlobalRegisterView(Activity activity, @Nullable Bundle savedInstanceState) {
        super(activity, savedInstanceState);
        initView();
    }


    public static GlobalRegisterView newInstance(Activity activity, GlobalLoginPresenter presenter) {
        GlobalRegisterView registerView = new GlobalRegisterView(activity);
        registerView.setTag(TAG);
        registerView.setLoginPresenter(presenter);
        return registerView;
    }

    private void initView() {
        // Passing this as the root attaches the layout's children to this view, which lets the
        // findViewById calls below find them.
        inflate(mActivity,
                ResourceUtils.getLayoutId(mActivity, "g1_sdk_register_view_layout"),
                this);

        etAccount = (EditText) findViewById(ResourceUtils.getResourceId(getContext(), "et_account"));
        etPassword = (EditText) findViewById(ResourceUtils.getResourceId(getContext(), "et_password"));
        // Both password fields get the masked input type through the IView helper.
        setEditTextPwdInputType(etPassword);
        etConfirmPassword = (EditText) findViewById(ResourceUtils.getResourceId(getContext(), "et_confirm_password"));
        setEditTextPwdInputType(etConfirmPassword);

        ivAgree = (ImageView) findViewById(ResourceUtils.getResourceId(getContext(), "iv_agree"));
        // Keeps the checkbox image in step with the starting isAgree value.
        ivAgree.setSelected(isAgree);

        btnRegister = (Button) findViewById(ResourceUtils.getResourceId(getContext(), "btn_register"));
        tvDecline = (TextView) findViewById(ResourceUtils.getResourceId(getContext(), "tv_decline"));

        // One listener serves all three views; onClick tells them apart by comparing against the
        // stored references.
        ivAgree.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        tvDecline.setOnClickListener(this);

        setTag(TAG);

        initArgeementTextView();
    }

    private void initArgeementTextView() {
        tvAgreement = (TextView) findViewById(ResourceUtils.getResourceId(getContext(), "tv_agreement"));
        String part1 = getContext().getString(ResourceUtils.getStringId(getContext(), "g1_sdk_register_agree_text1"));
        String part2 = getContext().getString(ResourceUtils.getStringId(getContext(), "g1_sdk_register_agree_text2"));
        String part3 = getContext().getString(ResourceUtils.getStringId(getContext(), "g1_sdk_register_agree_service"));
        String part4 = getContext().getString(ResourceUtils.getStringId(getContext(), "g1_sdk_register_agree_privacy"));

        StringBuilder sb = new StringBuilder();

        sb.append(part1 + " ");
        // Each offset is read from the builder length just before and after an append, so the span
        // bounds match the joined string exactly.
        int part3Start = sb.length();
        sb.append(part3 + " ");
        int part3End = sb.length();
        sb.append(part2 + " ");
        int part4Start = sb.length();
        sb.append(part4);
        int part4End = sb.length();

        SpannableStringBuilder textStyle = new SpannableStringBuilder(sb.toString());
        AgreementClickText serviceClickText = new AgreementClickText(SERVICE_TAG);
        textStyle.setSpan(serviceClickText, part3Start, part3End, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AgreementClickText privacyText = new AgreementClickText(PRIVACY_TAG);
        textStyle.setSpan(privacyText, part4Start, part4End, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // ClickableSpan gets taps only with LinkMovementMethod; the transparent highlight hides
        // the pressed-text background.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setHighlightColor(Color.TRANSPARENT);
        tvAgreement.setText(textStyle, TextView.BufferType.SPANNABLE);
    }

    public void setLoginPresenter(GlobalLoginPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onClick(View v) {
        if (v.equals(ivAgree)) {
            isAgree = !isAgree;
            ivAgree.setSelected(isAgree);
        } else if (v.equals(btnRegister)) {
            clickRegister();
        } else if (v.equals(tvDecline)) {
            if (presenter != null) {
                presenter.onBackPressed();
            }
        }
    }

    private void clickRegister() {
        // Without agreement a toast named by resource appears and nothing is sent. With agreement
        // the three trimmed strings are passed as they are, with no checks here, so
        // whitespace-only input arrives as empty.
        if (isAgree) {
            if (presenter != null) {
                String account = etAccount.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                String confirmPwd = etConfirmPassword.getText().toString().trim();
                presenter.register(getActivity(), account, password, confirmPwd, this);
            }
        } else {
            ToastUtil.toastByResName(getContext(), "g1_sdk_register_agreement_text");
        }
    }

    @Override
    public void onSuccess(int statusCode, Map<String, String> data) {
        // Shows the welcome toast through the presenter, then passes the result map and the LOGIN
        // callback registered in SDKCallbackInstance to GlobalLoginManager to report the login.
        presenter.showWelcomeToast(mActivity);
        BaseCallback callback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
        GlobalLoginManager.getInstance().callback2Game(data, callback);
    }

    @Override
    public void onFailure(int statusCode, String msg) {
        // An empty message gives the user no feedback at all.
        if (StringVerifyUtil.isNotEmpty(msg)) {
            ToastUtil.toastByData(getActivity(), msg);
        }
    }

    @Override
    public void onError(int statusCode, String error) {
        // Same as onFailure: only a non-empty error is shown.
        if (StringVerifyUtil.isNotEmpty(error)) {
            ToastUtil.toastByData(getActivity(), error);
        }
    }

    /**
     * Span drawn in a resource color without underline; its tag decides which page a tap opens.
     */
    class AgreementClickText extends ClickableSpan {
        private String tag;

        public AgreementClickText(String tag) {
            this.tag = tag;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The color resource is looked up again on every draw of the span.
            int color = ContextCompat.getColor(getContext(), ResourceUtils.getColorId(getContext(), "g1_sdk_register_agree_highlight_color"));
            ds.setColor(color);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            if (presenter != null) {
                if (PRIVACY_TAG.equals(tag)) {
                    presenter.openPrivacy(getActivity());
                } else {
                    presenter.openService(getActivity());
                }
            }
        }
    }

    /**
     * The lifecycle hooks from here down are empty; this screen keeps no state across them.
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
