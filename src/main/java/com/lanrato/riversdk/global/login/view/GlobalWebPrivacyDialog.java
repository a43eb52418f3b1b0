/*
 * Full-screen dialog that the user cannot cancel or close by touching outside; it shows the
 * install services page in an SDKWebView and reports the choice to an OnBtnClickListener. Decline
 * dismisses at once and calls onCancel. Accept does not close the dialog; it only calls into the
 * page's script with "showNextProtocol". The dialog closes with onConfirm only when the page calls
 * viewProtocolFinish through the "sdkCtrl" interface. The accept flag stops onConfirm firing
 * twice.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.OnBtnClickListener;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.global.webview.model.GlobalJSMethod;
import com.lanrato.riversdk.global.webview.utils.GlobalWebParamsWrapper;

public class GlobalWebPrivacyDialog extends BaseDialog implements View.OnClickListener {

    public static final String TAG = "GlobalWebPrivacyDialog";

    private FrameLayout flContentView;
    private ProgressBar progressBar;
    private SDKWebView sdkWebView;

    private Button btnDecline;
    private Button btnAccept;

    private OnBtnClickListener clickListener;

    private String url;

    /**
     * Set only by viewProtocolFinish and reset by decline, so a second viewProtocolFinish after
     * accepting is ignored.
     */
    private boolean accept = false;


    private Activity activity;

    public GlobalWebPrivacyDialog(Activity activity, OnBtnClickListener listener) {
        // initView, which already loads the URL, runs before fullScreen and the cancel flags are
        // applied.
        super(activity, ResourceUtils.getStyleId(activity, "g1_dialog_style"));
        this.activity = activity;
        this.clickListener = listener;
        initView();
        fullScreen();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(
                ResourceUtils.getLayoutId(getContext(), "g1_sdk_webview_privacy_layout"), null);

        btnDecline = (Button) view.findViewById(ResourceUtils.getResourceId(getContext(), "btn_decline"));
        btnAccept = (Button) view.findViewById(ResourceUtils.getResourceId(getContext(), "btn_accept"));

        btnDecline.setOnClickListener(this);
        btnAccept.setOnClickListener(this);

        flContentView = (FrameLayout) view.findViewById(ResourceUtils.getResourceId(getContext(), "fl_content_view"));
        progressBar = (ProgressBar) view.findViewById(ResourceUtils.getResourceId(getContext(), "pb_progress"));

        // Must follow the progressBar lookup because the web view is built with that ProgressBar.
        initWebView();

        flContentView.addView(sdkWebView);

        setContentView(view);

        // Nothing assigns url before this first call, so the install services URL from
        // GlobalWebParamsWrapper is loaded.
        loadUrl();
    }


    private void initWebView() {
        sdkWebView = new SDKWebView(activity,progressBar);
        SDKJSMethod jsInterface = new PrivacyJSMethod();
        jsInterface.setActivity(activity);
        jsInterface.setWebView(sdkWebView);
        // "sdkCtrl" is the name page script uses to reach PrivacyJSMethod, including
        // viewProtocolFinish.
        sdkWebView.addJavascriptInterface(jsInterface, "sdkCtrl");
    }

    private void loadUrl() {
        if (StringVerifyUtil.isEmpty(url)) {
            url = GlobalWebParamsWrapper.getInstallServicesUrl();
        }

        sdkWebView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnDecline)) {
            // The dialog is dismissed before the listener hears onCancel.
            accept = false;
            dismiss();
            if (clickListener != null) {
                clickListener.onCancel();
            }
        } else if (v.equals(btnAccept)) {
            //invoke js method to check privacy
            StringBuilder sb = new StringBuilder();
            // Builds the argument text "showNextProtocol","" — two quoted strings, the second
            // empty — for the page's callJavascriptMethod.
            sb.append("\"");
            sb.append(PrivacyJSMethod.SHOWNEXTPROTOCOL);
            sb.append("\"");

            sb.append(",");

            sb.append("\"");
            sb.append("");
            sb.append("\"");

            sdkWebView.invokeJSMethod(PrivacyJSMethod.JS_METHOD, sb.toString());
        }
    }

    private class PrivacyJSMethod extends GlobalJSMethod {

        private final static String TAG = "PrivacyJSMethod";

        public static final String SHOWNEXTPROTOCOL = "showNextProtocol";
        public static final String JS_METHOD = "callJavascriptMethod";

        /**
         * 点击协议“接受”
         */
        public void viewProtocolFinish(String params) {
            // Only the first call after construction or after a decline dismisses and confirms;
            // params are only logged.
            if (!accept) {
                accept = true;
                LogHelper.i(TAG, "viewProtocolFinish params = " + params);
                dismiss();

                if (clickListener != null) {
                    clickListener.onConfirm();
                }
            }
        }
    }

}
