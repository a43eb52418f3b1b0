/*
 * Sits between the login screens and the login manager. It switches the visible child of the
 * GlobalLoginContentView it was built with. It checks form input before handing login or register
 * requests to the GlobalLoginManager singleton, opens the service, privacy and find-password
 * pages, and hides the activity content while the welcome dialog runs. A failed input check shows
 * a toast from a named string resource and stops there, so the manager is reached only with
 * non-empty fields. Results go back through the caller's ResultCallback, not through this class.
 */
package com.lanrato.riversdk.global.login.presenter;

import android.app.Activity;
import android.view.View;

import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.global.login.manager.GlobalLoginManager;
import com.lanrato.riversdk.global.login.view.GlobalLoginContentView;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;
import com.lanrato.riversdk.global.webview.utils.GlobalWebParamsWrapper;
import com.lanrato.riversdk.global.webview.utils.GlobalWebViewUtil;

import java.util.Map;

public class GlobalLoginPresenter {

    /**
     * Container whose children are switched; the navigation methods do nothing when it is null.
     */
    private GlobalLoginContentView containerView;

    public GlobalLoginPresenter(GlobalLoginContentView containerView) {
        this.containerView = containerView;
    }

    public void showRegisterView() {
        if (containerView != null) {
            // The string is looked up as a view tag by findChild, so it must equal the tag the
            // register child was given.
            containerView.showView("GlobalRegisterView");
        }
    }

    public void showLoginView() {
        if (containerView != null) {
            containerView.showView("GlobalLoginView");
        }
    }

    public void onBackPressed() {
        if (containerView != null) {
            containerView.onBackPressed();
        }
    }

    /**
     * Checks run in order: an empty account wins over an empty password, so with both empty only
     * the account toast shows. Only when both are non-empty are they put under the LOGIN_USERNAME
     * and LOGIN_PWD keys and passed to the manager as a normal login. No trimming happens here;
     * the caller passes the values as they are.
     */
    public void normalLogin(Activity activity, String account, String pwd,
                            ResultCallback<Map<String, String>> callback) {
        if(StringVerifyUtil.isEmpty(account)) {
            ToastUtil.toastByResName(activity, "g1_sdk_enter_account_text");
        }else if(StringVerifyUtil.isEmpty(pwd)) {
            ToastUtil.toastByResName(activity,  "g1_sdk_enter_pwd_text");
        }else {
            DataBundle bundle = new DataBundle();
            bundle.putStringData("LOGIN_USERNAME", account);
            bundle.putStringData("LOGIN_PWD",pwd);
            GlobalLoginManager.getInstance().doLoginAction(activity,
                    UserType.NORMAL_TYPE,bundle,callback);
        }
    }

    public void guestLogin(Activity activity, ResultCallback<Map<String, String>> callback) {
        // A guest login needs no credentials, so the bundle passed is null.
        GlobalLoginManager.getInstance().doLoginAction(activity,
                UserType.ANYNOMOUS_TYPE,null,callback);
    }

    public void facebookLogin(Activity activity, ResultCallback<Map<String, String>> callback) {
        // As with guest login, no bundle is built; the manager gets only the user type and
        // callback.
        GlobalLoginManager.getInstance().doLoginAction(activity,
                UserType.FACEBOOK_TYPE,null,callback);
    }

    public void openService(Activity activity) {
        String url = GlobalWebParamsWrapper.getServiceUrl();
        GlobalWebViewUtil.openWebView(activity, url);
    }

    public void openPrivacy(Activity activity) {
        String url = GlobalWebParamsWrapper.getPrivacyUrl();
        GlobalWebViewUtil.openWebView(activity, url);
    }

    public void openFindPwd(Activity activity) {
        String url = GlobalWebParamsWrapper.getFindPwdUrl();
        // The service and privacy pages open in a web view, but the find-password page is handed
        // to openBrowser instead.
        GlobalWebViewUtil.openBrowser(activity, url);
    }

    /**
     * Checks run in order: empty account, then either password field empty, then isPasswdLegal on
     * the pair, whose failure shows the not-match toast. Only pwd goes to the manager; confirmPwd
     * is used only for the check.
     */
    public void register(Activity activity, String account, String pwd, String confirmPwd,
                         ResultCallback<Map<String, String>> callback) {
        if(StringVerifyUtil.isEmpty(account)) {
            ToastUtil.toastByResName(activity, "g1_sdk_enter_account_text");
        }else if(StringVerifyUtil.isEmpty(pwd) || StringVerifyUtil.isEmpty(confirmPwd)) {
            ToastUtil.toastByResName(activity,  "g1_sdk_enter_pwd_text");
        } else {
            if (!StringVerifyUtil.isPasswdLegal(pwd, confirmPwd)) {
                ToastUtil.toastByResName(activity,  "g1_sdk_password_not_match");
            } else {
                GlobalLoginManager.getInstance().register(activity, account, pwd, callback);
            }
        }
    }

    public void close(Activity activity){
        // An activity that is already finishing is skipped, so finish is not called on it again.
        if(activity!=null && !activity.isFinishing()){
            activity.finish();
        }
    }

    public void showWelcomeToast(final Activity activity) {
        if(activity!=null){
            // The activity's content view is hidden before the dialog shows, so only the dialog is
            // visible until its FinishCallback runs.
            final View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            content.setVisibility(View.GONE);
            GlobalLoginManager.getInstance().showWelcomeToast(activity,new WelcomeDialog.FinishCallback() {
                @Override
                public void onFinished() {
                    // Only the SDK login activity is finished; any other host activity gets its
                    // content made visible again.
                    if(activity instanceof SDKLoginActivity){//仅在登录页时关闭
                        close(activity);
                    } else {
                        content.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
