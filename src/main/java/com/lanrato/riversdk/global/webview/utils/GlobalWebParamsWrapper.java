package com.lanrato.riversdk.global.webview.utils;

import com.lanrato.riversdk.common.encrypt.MD5Util;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.core.model.DataMap;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.webveiew.model.WebViewUrlParamsKey;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.constant.GlobalUrlConstant;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The addresses of the SDK's web pages, all on GlobalUrlConstant.getWebHost(), and the public
 * parameters the pages of a logged-in user get.
 */
public class GlobalWebParamsWrapper {
    public static final String TAG = "GlobalWebParamsWrapper";

    public static final String ACCOUNT_PAGE = "account";
    public static final String FAQ_PAGE = "faq";
    public static final String RECHARGE_PAGE = "recharge";
    public static final String SERVICE_PAGE = "service";
    public static final String PRIVACY_PAGE = "privacy";
    public static final String FIND_PWD_PAGE = "find_pwd";
    public static final String INSTALL_SERVICES_PAGE = "install_services";
    public static final String DIR_LOGIN_PAGE = "dir_login";

    public static String getPageUrl(String page) {
        return GlobalUrlConstant.getWebHost() + page;
    }

    /** 服务条款 */
    public static String getServiceUrl() {
        return getPageUrl(SERVICE_PAGE);
    }

    /** 隐私政策 */
    public static String getPrivacyUrl() {
        return getPageUrl(PRIVACY_PAGE);
    }

    /** 找回密码 */
    public static String getFindPwdUrl() {
        return getPageUrl(FIND_PWD_PAGE);
    }

    /** 安装服务条款，隐私弹窗加载 */
    public static String getInstallServicesUrl() {
        return getPageUrl(INSTALL_SERVICES_PAGE);
    }

    /**
     * The direct-login address: signs the user in on the web site with the public parameters.
     */
    public static String getDirLoginURL() {
        return putPublicParams2URL(getPageUrl(DIR_LOGIN_PAGE));
    }

    /**
     * The direct-login address that goes on to url once the user is signed in.
     */
    public static String getDirLoginURL(String url) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(WebViewUrlParamsKey.FORWARD, url);
        return WebViewUtil.parseMap2URL(getDirLoginURL(), params);
    }

    /**
     * Appends game code, user id, token, language, the game's chosen language, time and sign to
     * url. The sign is the MD5 of gameCode + userId + timeStamp + secretKey joined with no
     * separator, as the SDK signs its own requests; the secret key goes only into the hash.
     */
    public static String putPublicParams2URL(String url) {
        DataMap sdkConfigMap = SDKInformation.getInstance().getSdkConfigMap();
        String gameCode = sdkConfigMap.getStringData("GAMECODE");
        String userId = UserInformation.getInstance().getUserId();
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String sign = MD5Util.getMd5(gameCode + userId + timeStamp + sdkConfigMap.getStringData("SECRETKEY"));

        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put(WebViewUrlParamsKey.GAMECODE, gameCode);
        params.put(WebViewUrlParamsKey.USERID, userId);
        params.put(WebViewUrlParamsKey.TOKEN, UserInformation.getInstance().getLoginToken());
        params.put(WebViewUrlParamsKey.LANGUAGE, SDKInformation.getInstance().getLanguage());
        params.put(WebViewUrlParamsKey.APPLANGUAGE, UserInformation.getInstance().getAppLanguage());
        params.put(WebViewUrlParamsKey.TIMESTAMP, timeStamp);
        params.put(WebViewUrlParamsKey.SIGN, sign);
        return WebViewUtil.parseMap2URL(url, params);
    }
}
