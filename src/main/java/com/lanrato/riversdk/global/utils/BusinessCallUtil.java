package com.lanrato.riversdk.global.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.MD5Util;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.model.DataMap;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.net.DoRequestUtil;
import com.lanrato.riversdk.global.constant.GlobalUrlConstant;

import org.json.JSONObject;

/**
 * The global SDK's calls to the passport server. Every request carries the game's public
 * parameters and is signed as the SDK signs its requests: MD5 of gameId + gameCode + timeStamp +
 * secret key. An answer with result 1 goes to onSuccess with the whole answer, any other result
 * to onFailure with the server's msg, and a network error to onError with r1_network_error.
 */
public class BusinessCallUtil {

    public static final String TAG = "BusinessCallUtil";

    /**
     * Reports the server and role the player entered with, for the logged-in user.
     */
    public static void reportServerCodeAndRoleInfo(Activity activity, String serverCode, String roleId, String roleName,
                                                   ResultCallback<JSONObject> callback) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", UserInformation.getInstance().getUserId());
        bundle.putString("token", UserInformation.getInstance().getLoginToken());
        bundle.putString("serverCode", serverCode);
        bundle.putString("roleId", roleId);
        bundle.putString("roleName", roleName);
        doPassportRequest(activity, "report_role", bundle, callback);
    }

    /**
     * Posts the bundle with the public parameters to the passport host + suffix.
     */
    public static void doPassportRequest(Context context, String suffix, Bundle bundle, final ResultCallback<JSONObject> callback) {
        final Context appContext = context.getApplicationContext();
        DataMap configMap = SDKInformation.getInstance().getSdkConfigMap();
        String gameId = configMap.getStringData("PRODUCTID");
        String gameCode = configMap.getStringData("GAMECODE");
        String timeStamp = CommonUtils.getSystemTimeMillis();
        bundle.putString("gameId", gameId);
        bundle.putString("gameCode", gameCode);
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("sign", MD5Util.getMd5(gameId + gameCode + timeStamp + configMap.getStringData("SECRETKEY")));
        bundle.putString("device", SDKInformation.getInstance().getDeviceID());
        final String url = GlobalUrlConstant.getPassportHost() + suffix;
        LogHelper.i(TAG, "request " + url);
        DoRequestUtil.getInstance().doPostRequest(appContext, url, new RequestEntity(bundle), new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject json) {
                LogHelper.i(TAG, url + " answer " + json);
                int result = json.optInt("result");
                if (result == 1) {
                    callback.onSuccess(result, json);
                } else {
                    callback.onFailure(result, json.optString("msg"));
                }
            }

            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, url + " error: " + msg);
                callback.onError(0, appContext.getString(ResourceUtils.getStringId(appContext, "r1_network_error")));
            }
        });
    }
}
