package com.lanrato.riversdk.core.kakao;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.MD5Util;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.net.DoRequestUtil;
import com.lanrato.riversdk.core.share.SocialType;

import org.json.JSONObject;

import java.io.File;

/**
 * Kakao 角色分享: with KakaoTalk on the device and the image file present, records the share of a
 * role with the social app host (SOCIAL_APP_HOST), signed with SECRETKEY, then hands the image to
 * KakaoTalk. onFinished gets 1 (handed to KakaoTalk) or 0 (KakaoTalk absent, no image, refused by
 * the server) with its message.
 */
public class KakaoShare {

    public static final String TAG = "KakaoShare";

    public interface ShareCallback {
        void onFinished(int code, String msg);
    }

    private static volatile KakaoShare instance;

    private String appHost = "";
    private String secretKey = "";

    private KakaoShare() {
    }

    public static KakaoShare getInstance() {
        if (instance == null) {
            synchronized (KakaoShare.class) {
                if (instance == null) {
                    instance = new KakaoShare();
                }
            }
        }
        return instance;
    }

    public void init(Bundle bundle) {
        appHost = bundle.getString("SOCIAL_APP_HOST", "");
        secretKey = bundle.getString("SECRETKEY", "");
    }

    public void kakaoShareWithImage(final Activity activity, String id, String serverId, String roleId, String roleName, final String path, final ShareCallback callback) {
        LogHelper.i(TAG, "kakaoShareWithImage id=" + id + " roleId=" + roleId);
        final String kakaoAbsent = activity.getString(ResourceUtils.getStringId(activity, "social_app_absent"), SocialType.KAKAO.getAppName());
        try {
            activity.getPackageManager().getPackageInfo(SocialType.KAKAO.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.w(TAG, "kakaoShareWithImage " + kakaoAbsent);
            callback.onFinished(0, kakaoAbsent);
            return;
        }
        if (path == null || !new File(path).isFile()) {
            callback.onFinished(0, activity.getString(ResourceUtils.getStringId(activity, "social_image_missing")));
            return;
        }
        String userId = UserInformation.getInstance().getUserId();
        String time = CommonUtils.getSystemTimeMillis();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("token", UserInformation.getInstance().getLoginToken());
        bundle.putString("platform", "kakao");
        bundle.putString("id", id);
        bundle.putString("serverId", serverId);
        bundle.putString("roleId", roleId);
        bundle.putString("roleName", roleName);
        bundle.putString("time", time);
        bundle.putString("sign", MD5Util.getMd5(userId + id + serverId + roleId + time + secretKey));
        DoRequestUtil.getInstance().doPostRequest(activity, appHost + "share", new RequestEntity(bundle), new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject answer) {
                if (answer.optInt("result") != 1) {
                    LogHelper.w(TAG, "share record refused msg=" + answer.optString("msg"));
                    callback.onFinished(0, answer.optString("msg"));
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.setPackage(SocialType.KAKAO.getPackageName());
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                try {
                    activity.startActivity(intent);
                    callback.onFinished(1, activity.getString(ResourceUtils.getStringId(activity, "social_share_success")));
                } catch (ActivityNotFoundException e) {
                    LogHelper.w(TAG, "kakaoShareWithImage " + e);
                    callback.onFinished(0, kakaoAbsent);
                }
            }

            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "share record error msg=" + msg);
                callback.onFinished(0, msg);
            }
        });
    }
}
