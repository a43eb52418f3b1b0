/*
 * Carries out each web page request: it parses the JSON parameter string with org.json, reads the
 * keys named by the constants below, and calls the global login, bind or purchase managers.
 * Results go back to the page through BusinessCallback, using the JS function name from the
 * "callback" key and a Gson-serialized JSParams built by buildPlatBindInfo. Result 1 means
 * success, while failures pass the manager's status code and message through. Malformed JSON is
 * caught and only logged, so the page then gets no callback. A successful account switch also
 * notifies the game through the SWITCH callback registered in SDKCallbackInstance and shows a
 * welcome dialog that finishes the activity.
 */
package com.lanrato.riversdk.global.webview.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.facebook.AccessToken;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.callback.BaseCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.presenter.IJSBusinessPresenter;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.login.manager.GlobalBindManagerImpl;
import com.lanrato.riversdk.global.login.manager.GlobalLoginManager;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;
import com.lanrato.riversdk.global.model.BindInfo;
import com.lanrato.riversdk.global.model.GlobalUserInformation;
import com.lanrato.riversdk.global.model.PlatBindInfo;
import com.lanrato.riversdk.global.purchase.manager.GlobalPurchaseManagerImpl;
import com.lanrato.riversdk.global.webview.model.JSParams;
import com.lanrato.riversdk.global.webview.utils.GlobalWebParamsWrapper;
import com.lanrato.riversdk.global.webview.utils.GlobalWebViewUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @desc JS方法对应的具体逻辑
 */

public class GlobalJSPresenter extends IJSBusinessPresenter {
    public static final String TAG = "GlobalJSPresenter";

    /**
     * JSON keys the page sends in its parameter object; optString returns "" and optInt the given
     * default when a key is absent.
     */
    public static final String CALLBACK = "callback";
    public static final String APPENDPARAMS = "appendParams";
    public static final String LOGINDIR = "loginDir";
    public static final String TYPE = "type";
    public static final String EXTEND = "extend";
    public static final String PASSWORD = "pw";
    public static final String CONTENT = "content";
    public static final String CODE = "code";
    public static final String URL = "url";
    /** 充值方式的Key */
    public static final String RECHAGRE_WAY = "way";
    /** 充值方式 - googlePlay */
    public static final String GOOGLEPLAY_RECHAGRE_WAY = "googlePay";
    /** 充值主体，取值{@link #GOOGLEPLAY_RECHAGRE_WAY}除外的其他值，而不是单独指某一个 */
    public static final String THRID_RECHAGRE_WAY = "thridType";

    @Override
    public void initPageInfo(Activity activity, String jsonParams, final BusinessCallback callback) {
        LogHelper.i(TAG, "initPageInfo params = " + jsonParams);
        try {
            // Any parse failure, including a non-object string, throws here and lands in the catch
            // below, so the page is not called back.
            JSONObject jsonObject = new JSONObject(jsonParams);
            String callbackMethod = jsonObject.optString(CALLBACK);
            // The init message is looked up by resource name at runtime, so the string must exist
            // in the host app's resources.
            String initMsg = activity.getString(ResourceUtils.getStringId(activity,
                    "g1_sdk_init_success"));
            // Page initialisation always reports success (result 1) together with the current
            // binding state of every platform.
            String bindInfo = buildPlatBindInfo(1, initMsg);
            LogHelper.d(TAG, "initPageInfo callback js params = " + bindInfo);
            callback.onFinished(callbackMethod, bindInfo);
        } catch (Exception e) {
            LogHelper.e(TAG, "initPageInfo Exception = " + e);
        }
    }

    @Override
    public void bindAccount(Activity activity, String jsonParams, final BusinessCallback callback) {
        LogHelper.i(TAG, "bindAccount params = " + jsonParams);
        try {
            JSONObject jsonObject = new JSONObject(jsonParams);
            final String callbackMethod = jsonObject.optString(CALLBACK);
            String bindType = jsonObject.optString(TYPE);
            requestBindAccount(activity, bindType, callbackMethod, callback);
        } catch (Exception e) {
            LogHelper.e(TAG, "bindAccount Exception = " + e);
        }

    }

    private void requestBindAccount(Activity activity, String bindType, final String callbackMethod, final BusinessCallback callback) {
        // An unrecognised or missing type becomes UserType.NULL_TYPE; see toUserType.
        GlobalBindManagerImpl.getInstance().bindPlatform(activity, toUserType(bindType),
                new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int statusCode, Map<String, String> params) {
                // If the manager's map has no "msg" entry, msg is null and Gson leaves the field
                // out of the JSON by default.
                String msg = params.get("msg");
                String jsParams = buildPlatBindInfo(1, msg);
                LogHelper.e(TAG, "bindPlat jsParams = " + jsParams);
                callback.onFinished(callbackMethod, jsParams);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // Failure and error are reported the same way, with the manager's status code as
                // the result instead of 1.
                String jsParams = buildPlatBindInfo(statusCode, errorMsg);
                callback.onFinished(callbackMethod, jsParams);
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                String jsParams = buildPlatBindInfo(statusCode, errorMsg);
                callback.onFinished(callbackMethod, jsParams);
            }
        });
    }

    @Override
    public void switchAccount(Activity activity, String jsonParams, final BusinessCallback callback) {
        LogHelper.i(TAG, "switchAccount params = " + jsonParams);
        try {
            JSONObject jsonObject = new JSONObject(jsonParams);
            final String callbackMethod = jsonObject.optString(CALLBACK);
            String type = jsonObject.optString(TYPE);
            String extend = jsonObject.optString(EXTEND);
            // Missing keys yield "", so extend and pwd are empty strings, not null, for
            // non-migrate-code logins.
            String pwd = jsonObject.optString(PASSWORD);
            requestSwitchAccount(activity, type, extend, pwd, callbackMethod, callback);
        } catch (Exception e) {
            LogHelper.e(TAG, "reward Exception = " + e);
        }
    }

    private void requestSwitchAccount(final Activity activity, String type, String extend, String pwd, final String callbackMethod, final BusinessCallback callback) {
        UserType userType = toUserType(type);
        // Login behaviour defaults to 1 and becomes 2 only when switching to Facebook with a
        // current Facebook access token. For example, type "fb" with a token gives 2, while type
        // "tw" always gives 1.
        int fbLoginBehaivor = 1;
        if (UserType.FACEBOOK_TYPE == userType) {
            boolean isLogin = (AccessToken.getCurrentAccessToken() != null);
            if (isLogin) {// 已经登录过Facebook账号的，facebook登录传递Limit
                fbLoginBehaivor = 2;
            }
        }
        //将需要登录的参数信息封装到DataBundle
        DataBundle dataBundle = new DataBundle();
        dataBundle.putStringData("USERTYPE", userType.toString()); //平台类型
        dataBundle.putIntData("FB_LOGINBEHAVIOR", fbLoginBehaivor);//FB登录方式
        // The migrate-code fields are put in for every user type, empty when the page sent none.
        dataBundle.putStringData("MIGRATE_CODE", extend);//迁移码
        dataBundle.putStringData("MIGRATE_CODE_PWD", pwd);//迁移码密码
        GlobalLoginManager.getInstance().switchPlatAccount(activity, dataBundle, new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int statusCode, Map<String, String> params) {
                String msg = params.get("msg");
                String jsParams = buildPlatBindInfo(1, msg);
                // The page is told first, then the game. Since status 1 is passed,
                // switchAccountCallback2Game always takes its success branch from here.
                callback.onFinished(callbackMethod, jsParams);
                //重新回调游戏方
                String succMsg = activity.getString(ResourceUtils.getStringId(activity,
                        "g1_sdk_switch_account_success"));
                switchAccountCallback2Game(activity, 1, succMsg, params);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                String jsParams = buildPlatBindInfo(statusCode, errorMsg);
                callback.onFinished(callbackMethod, jsParams);
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                String jsParams = buildPlatBindInfo(statusCode, errorMsg);
                callback.onFinished(callbackMethod, jsParams);
            }
        });
    }

    /**
     * 切換成功將信息回傳 遊戲方
     * @param status
     * @param errorMsg
     * @return void
     */
    public void switchAccountCallback2Game(final Activity activity, int status, String errorMsg, Map<String, String> loginParams) {
        // When no SWITCH callback is registered, nothing is reported and, on success, the welcome
        // dialog is not shown either.
        BaseCallback switchCallback = SDKCallbackInstance.getInstance().getCallback(
                SDKCallbackInstance.SDKCallbackType.SWITCH);
        if (null != switchCallback) {
            if (status == 1) {
                GlobalLoginManager.getInstance().callback2Game(loginParams, switchCallback);
                showWelcomDialog(activity);
            } else {
                Map<String, String> callbackParams = new HashMap<String, String>();
                callbackParams.put("msg", errorMsg);
                // Failures reach the game with status 0 and a map holding only "msg".
                switchCallback.onResult(0, callbackParams);
            }
        }
    }

    private void showWelcomDialog(final Activity activity) {
        if (activity != null) {
            // Hiding the activity's content view leaves only the welcome dialog visible; the
            // activity is finished once the dialog reports it is done.
            activity.getWindow().getDecorView().findViewById(android.R.id.content).setVisibility
                    (View.GONE);
            GlobalLoginManager.getInstance().showWelcomeToast(activity, new WelcomeDialog.FinishCallback() {
                @Override
                public void onFinished() {
                    //结束Activity
                    activity.finish();
                }
            });
        }
    }

    /** 构建平台绑定信息 */
    private String buildPlatBindInfo(int result, String msg) {
        // Always produces four entries in the fixed order gp, fb, tw, gc, and gc carries empty
        // values. For example, result 1 and msg "ok" give JSON whose result is the string "1",
        // whose msg is "ok", and whose data holds this list plus the direct-login path.
        List<PlatBindInfo> bindInfos = new ArrayList<PlatBindInfo>();

        PlatBindInfo gpBindInfo = new PlatBindInfo("gp", GlobalUserInformation.getInstance().isBindGooglePlay(), GlobalUserInformation.getInstance().getGpName());
        bindInfos.add(gpBindInfo);

        PlatBindInfo fbBindInfo = new PlatBindInfo("fb", GlobalUserInformation.getInstance().isBindFacebook(), GlobalUserInformation.getInstance().getFbName());
        bindInfos.add(fbBindInfo);

        PlatBindInfo twBindInfo = new PlatBindInfo("tw", GlobalUserInformation.getInstance().isBindTwitter(), GlobalUserInformation.getInstance().getTwName());
        bindInfos.add(twBindInfo);

        PlatBindInfo gcBindInfo = new PlatBindInfo("gc", "", "");
        bindInfos.add(gcBindInfo);

        BindInfo bindInfo = new BindInfo();
        bindInfo.setBind_info(bindInfos);
        bindInfo.setLoginPath(GlobalWebParamsWrapper.getDirLoginURL());

        JSParams jsParams = new JSParams();
        jsParams.setData(bindInfo);
        jsParams.setMsg(msg);
        jsParams.setResult(String.valueOf(result));

        Gson gson = new Gson();
        return gson.toJson(jsParams);
    }

    private UserType toUserType(String type) {
        UserType userType = UserType.NULL_TYPE;
        // Matching is exact and case-sensitive: "fb", "tw", "gp" and "mg" are recognised, and
        // anything else, including "", maps to NULL_TYPE.
        if ("fb".equals(type)) {
            userType = UserType.FACEBOOK_TYPE;
        } else if ("tw".equals(type)) {
            userType = UserType.TWITTER_TYPE;
        } else if ("gp".equals(type)) {
            userType = UserType.GOOGLE_TYPE;
        } else if ("mg".equals(type)) {
            userType = UserType.MIGRATE_CODE;
        }
        return userType;
    }

    @Override
    public void openBrowser(Activity activity, String jsonParams) {
        LogHelper.i(TAG, "openBrowser params = " + jsonParams);
        try {
            JSONObject jsonObject = new JSONObject(jsonParams);
            String url = jsonObject.optString(URL);
            // Both flags default to 0 when absent or not numeric, and only the value 1 enables
            // them.
            int loginDir = jsonObject.optInt(LOGINDIR, 0);
            int appendParams = jsonObject.optInt(APPENDPARAMS, 0);

            // Public parameters are added before the direct-login wrapping, so the wrapped URL is
            // the one that already carries them. For example, appendParams 1 with loginDir 0 only
            // appends the parameters.
            if (appendParams == 1) {
                //这里添加公共的参数
                url = GlobalWebParamsWrapper.putPublicParams2URL(url);
            }

            if (loginDir == 1) {
                //通过直登地址打开url
                url = GlobalWebParamsWrapper.getDirLoginURL(url);
            }

            GlobalWebViewUtil.openBrowser(activity, url);
        } catch (Exception e) {
            LogHelper.e(TAG, "openBrowser Exception = " + e);
        }
    }

    @Override
    public void logout(final Activity activity) {
        // The SWITCH callback is fetched before logout starts, and the same instance is used when
        // logout finishes.
        final BaseCallback callback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.SWITCH);
        GlobalLoginManager.getInstance().logout(activity, UserInformation.getInstance().getCurUserType(), new ResultCallback<Map<String, String>>() {

            @Override
            public void onSuccess(int statusCode, Map<String, String> params) {
                LogHelper.i(TAG, "changeAccount success!");
                // On success the activity is finished and the game receives the manager's status
                // code and map unchanged.
                activity.finish();
                //callback 2 game
                if (callback != null) {
                    callback.onResult(statusCode, params);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // Failure and error are only logged; neither the page nor the game is notified.
                LogHelper.e(TAG, "changeAccount fail! msg=" + errorMsg);
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                LogHelper.e(TAG, "changeAccount error! msg=" + errorMsg);
            }
        });
    }

    @Override
    public void openRecharge(Activity activity, String jsonParams, PurchaseInfo purchaseInfo) {
        LogHelper.i(TAG, "openRecharge params = " + jsonParams);
        try {
            JSONObject jsonObject = new JSONObject(jsonParams);
            String rechargeWay = jsonObject.optString(RECHAGRE_WAY);
            // Only the exact value "googlePay" opens the store purchase. Any other value,
            // including a missing key, opens the web recharge page; for example, "way":"paypal"
            // takes the else branch.
            if (GOOGLEPLAY_RECHAGRE_WAY.equals(rechargeWay)) {
                openStoreRecharge(activity, purchaseInfo);
            } else {
                openThridRecharge(activity, purchaseInfo);
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "openRecharge Exception = " + e);
        }
    }

    /** 打开webView充值页面 */
    private void openThridRecharge(Activity activity, PurchaseInfo purchaseInfo) {
        LogHelper.i(TAG, "showChooseRechargeModeDialog");
        Bundle bundle = new Bundle();
        // The purchase info travels to the recharge page in the bundle under "purchase_info".
        bundle.putSerializable("purchase_info", purchaseInfo);
        GlobalWebViewUtil.openWebView(activity, WebViewUtil.WebType.RECHARGE, bundle);
    }

    /** 直接打开商店支付页面 */
    private void openStoreRecharge(Activity activity, PurchaseInfo purchaseInfo) {
        // The purchase screen is started first, then the current web activity is finished so it
        // does not stay underneath.
        GlobalPurchaseManagerImpl.openPurchaseActivity(activity, purchaseInfo);
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void copyText(Activity activity, String jsonParams) {
        LogHelper.i(TAG, "copyText params = " + jsonParams);
        try {
            JSONObject jsonObject = new JSONObject(jsonParams);
            String text = jsonObject.optString(CONTENT);

            // Empty or missing content does nothing, and no toast is shown.
            if (StringVerifyUtil.isNotEmpty(text)) {
                // The application context is used for the clipboard, so the copy does not depend
                // on this activity's lifetime.
                CommonUtils.copy2Clipboard(activity.getApplicationContext(), text);
                ToastUtil.toastByResName(activity, "g1_sdk_copy_success");
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "copyText Exception = " + e);
        }
    }

}
