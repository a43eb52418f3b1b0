package com.lanrato.riversdk.core.kakao;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.facebook.share.FacebookShare;
import com.lanrato.riversdk.core.share.SocialShareManager;
import com.lanrato.riversdk.core.share.SocialType;

import java.io.File;

/**
 * Kakao 角色分享: with KakaoTalk on the device and the image file present, records the share of a
 * role with the social app host (SOCIAL_APP_HOST), signed with SECRETKEY, then hands the image to
 * KakaoTalk as a content:// URI it may read. onFinished gets 1 (handed to KakaoTalk) or 0 (KakaoTalk
 * absent, no image, refused by the server) with its message.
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
        if (!SocialShareManager.isInstalled(activity, SocialType.KAKAO.getPackageName())) {
            LogHelper.w(TAG, "kakaoShareWithImage " + kakaoAbsent);
            callback.onFinished(0, kakaoAbsent);
            return;
        }
        Bitmap bitmap = null;
        if (path != null && new File(path).isFile()) {
            bitmap = BitmapFactory.decodeFile(path);
        }
        // KakaoTalk reads the image through MediaStore: a file:// URI may not leave the app.
        String image = bitmap == null ? null : MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, null, null);
        if (image == null) {
            callback.onFinished(0, activity.getString(ResourceUtils.getStringId(activity, "social_image_missing")));
            return;
        }
        final Uri imageUri = Uri.parse(image);
        FacebookShare.recordShare(activity, appHost, secretKey, "kakao", id, serverId, roleId, roleName, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.setPackage(SocialType.KAKAO.getPackageName());
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    activity.startActivity(intent);
                    callback.onFinished(1, activity.getString(ResourceUtils.getStringId(activity, "social_share_success")));
                } catch (ActivityNotFoundException e) {
                    LogHelper.w(TAG, "kakaoShareWithImage " + e);
                    callback.onFinished(0, kakaoAbsent);
                }
            }
        }, callback::onFinished);
    }
}
