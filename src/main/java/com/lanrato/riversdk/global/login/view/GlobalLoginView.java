/*
 * Login screen. It inflates the form, pre-fills the last saved account and password, and routes
 * each click to the GlobalLoginPresenter set by newInstance, passing itself as the ResultCallback.
 * Saved accounts are read on a background executor, and the UI change is posted to the main
 * thread. A popup list under the account field lets the user pick a saved account, and takes
 * delete callbacks from AccountListAdapter. On login success it shows the welcome dialog and
 * forwards the result to the LOGIN callback registered with SDKCallbackInstance; failures and
 * errors only show their message as a toast.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.callback.BaseCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.executors.SDKExecutorService;
import com.lanrato.riversdk.core.login.model.UserInfo;
import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.global.login.adapter.AccountListAdapter;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.login.manager.GlobalLoginManager;
import com.lanrato.riversdk.global.login.presenter.GlobalLoginPresenter;

import java.util.ArrayList;
import java.util.Map;

public class GlobalLoginView extends IView implements ResultCallback<Map<String, String>>,
        AdapterView.OnItemClickListener, AccountListAdapter.OnDeleteCallback {

    public static final String TAG = "GlobalLoginView";

    private EditText etAccount;
    private EditText etPassword;
    private Button btnLogin;
    private Button btnRegister;

    private ImageView ivForgetPwd;
    private ImageView ivFbLogin;
    private ImageView ivGuestLogin;
    private ImageView ivMoreAccount;
    private PopupWindow accountListView;

    /**
     * Saved accounts, assigned on the executor thread in initLocalData and read on the main thread
     * by the popup and item clicks.
     */
    private ArrayList<UserInfo> mAccountList;
    private GlobalLoginPresenter presenter;

    /**
     * The constructors leave presenter null, and onClick ignores every click until it is set, so
     * this factory is the path that makes the screen usable.
     */
    public static GlobalLoginView newInstance(Activity activity,
                                              GlobalLoginPresenter presenter) {
        GlobalLoginView view = new GlobalLoginView(activity);
        view.setTag(TAG);
        view.setLoginPresenter(presenter);
        return view;
    }

    public GlobalLoginView(Activity activity) {
        super(activity);
        initView();
        initLocalData();
    }

    public GlobalLoginView(Activity activity,Bundle bundle) {
        super(activity,bundle);
        initView();
        initLocalData();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the login manager whatever the request code.
        GlobalLoginManager.getInstance().onActivityResult(activity,requestCode,resultCode,data);
    }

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

    private void initView() {
        int layoutId = ResourceUtils.getLayoutId(mActivity, "g1_sdk_login_view_layout");
        inflate(mActivity, layoutId, this);
        ivFbLogin = (ImageView) findViewById(ResourceUtils.getResourceId(getContext(), "iv_fb_login"));
        ivGuestLogin = (ImageView) findViewById(ResourceUtils.getResourceId(getContext(), "iv_guest_login"));
        etAccount = (EditText) findViewById(ResourceUtils.getResourceId(getContext(), "et_account"));
        etPassword = (EditText) findViewById(ResourceUtils.getResourceId(getContext(), "et_password"));
        setEditTextPwdInputType(etPassword);
        btnLogin = (Button) findViewById(ResourceUtils.getResourceId(getContext(), "btn_login"));
        btnRegister = (Button) findViewById(ResourceUtils.getResourceId(getContext(), "btn_register"));
        ivForgetPwd = (ImageView) findViewById(ResourceUtils.getResourceId(getContext(), "iv_forget_pwd"));
        ivMoreAccount = (ImageView) findViewById(ResourceUtils.getResourceId(getContext(), "iv_more_account"));

        ivFbLogin.setOnClickListener(this);
        ivGuestLogin.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        ivForgetPwd.setOnClickListener(this);
        ivMoreAccount.setOnClickListener(this);
        // The fields are filled when either saved value is non-empty, so a saved account with an
        // empty password still fills the account field.
        String account = GlobalLoginDao.getInstance().getLastLoginAccount(getActivity());
        String pwd = GlobalLoginDao.getInstance().getLastLoginPwd(getActivity());
        if (StringVerifyUtil.isNotEmpty(account) || StringVerifyUtil.isNotEmpty(pwd)) {
            etAccount.setText(account);
            etPassword.setText(pwd);
        }
        setTag(TAG);
    }

    public void setLoginPresenter(GlobalLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        if (presenter != null) {
            if (v.equals(btnLogin)) {
                // Both fields are trimmed before validation, so input made only of spaces counts
                // as empty in the presenter.
                String account = etAccount.getText().toString().trim();
                String pwd = etPassword.getText().toString().trim();
                presenter.normalLogin(getActivity(), account, pwd, this);
            } else if (v.equals(ivFbLogin)) {
                presenter.facebookLogin(getActivity(), this);
            } else if (v.equals(ivGuestLogin)) {
                presenter.guestLogin(getActivity(), this);
            } else if (v.equals(btnRegister)) {
                presenter.showRegisterView();
            } else if (v.equals(ivForgetPwd)) {
                presenter.openFindPwd(getActivity());
            } else if (v.equals(ivMoreAccount)) {
                showAccountList();
            }
        }
    }

    /**
     * 下拉显示账户列表
     */
    private void showAccountList() {
        // The popup is built once, on first use, and reused for later taps.
        if (accountListView == null) {
            initPopWindow();
        }
        accountListView.showAsDropDown(etAccount, 0, 0);
    }

    /**
     * 初始化账号下拉列表弹窗
     */
    private void initPopWindow() {
        // Width matches the account field's parent and height is fixed at 300 pixels. Passing true
        // makes the popup focusable while it is shown.
        accountListView = new PopupWindow(etAccount, ((View)etAccount.getParent()).getWidth() , 300, true);
        // Each dismissal re-checks the account count, which may hide the more-accounts button.
        accountListView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                updateAccountList();
            }
        });
        View contentView = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity, "g1_sdk_login_pop_account_list"), null);
        ListView lvAccountList = (ListView) contentView.findViewById(ResourceUtils.getResourceId(mActivity, "lvAccountList"));
        // The adapter gets the same mAccountList this view indexes in onItemClick, and this view
        // as its delete callback.
        lvAccountList.setAdapter(new AccountListAdapter(mActivity, mAccountList, this));
        lvAccountList.setOnItemClickListener(this);
        accountListView.setContentView(contentView);
        accountListView.setTouchable(true);
        // A non-null background lets touches outside the popup dismiss it on older Android
        // versions.
        accountListView.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 读取下拉显示的账号列表数据
     */
    private void initLocalData() {
        // Storage is read off the main thread; updateAccountList then posts its visibility change
        // back to the main thread.
        SDKExecutorService.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                mAccountList = GlobalLoginDao.getInstance().getAllAccountInfo(mActivity.getApplicationContext());
                updateAccountList();
            }
        });
    }

    /**
     * 账号少于两个时隐藏更多账号按钮
     */
    private void updateAccountList() {
        SDKExecutorService.getInstance().executeInMainThread(new Runnable() {
            @Override
            public void run() {
                // With no list loaded or fewer than two accounts the button is hidden; with two or
                // more its visibility is left unchanged.
                if (mAccountList == null || mAccountList.size() < 2) {
                    ivMoreAccount.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 账号列表点击事件响应
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        accountListView.dismiss();
        // position indexes mAccountList directly, the same list the adapter was given.
        UserInfo info = mAccountList.get(position);
        etAccount.setText(info.getUsername());
        etPassword.setText(info.getPwd());
    }

    @Override
    public void delete(UserInfo userInfo) {
        // Removes the stored account by username.
        GlobalLoginDao.getInstance().deleteAccountInfo(mActivity,userInfo.getUsername());

        // The field text is compared trimmed. Only when the deleted account is the one in the
        // field are the fields refilled, with the first list entry.
        if(userInfo.getUsername().equals(etAccount.getText().toString().trim())) {

            if(mAccountList.size() > 0) {
                UserInfo curInfo = mAccountList.get(0);
                etAccount.setText(curInfo.getUsername());
                etPassword.setText(curInfo.getPwd());
                return;
            }
        }
    }

    @Override
    public void empty() {
        // Clears both fields and the stored last-login account and password, so initView finds
        // nothing to pre-fill next time. It then hides the button and closes the popup.
        etAccount.setText("");
        etPassword.setText("");
        ivMoreAccount.setVisibility(View.GONE);
        GlobalLoginDao.getInstance().setLastLoginAccount(mActivity.getApplicationContext(), "");
        GlobalLoginDao.getInstance().setLastLoginPwd(mActivity.getApplicationContext(), "");
        accountListView.dismiss();
    }

    @Override
    public void onSuccess(int statusCode, Map<String, String> params) {
        // Shows the welcome dialog first, then passes the result params to the LOGIN callback
        // through callback2Game.
        presenter.showWelcomeToast(mActivity);
        BaseCallback callback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
        GlobalLoginManager.getInstance().callback2Game(params,callback);
    }

    @Override
    public void onFailure(int statusCode, String errorMsg) {
        // A failure with an empty message shows nothing.
        if (StringVerifyUtil.isNotEmpty(errorMsg)) {
            ToastUtil.toastByData(getActivity(),errorMsg);
        }
    }

    @Override
    public void onError(int statusCode, String errorMsg) {
        // Handled the same way as onFailure.
        if (StringVerifyUtil.isNotEmpty(errorMsg)) {
            ToastUtil.toastByData(getActivity(),errorMsg);
        }
    }
}
