/*
 * Declares the calls a game makes into the SDK: setup, login and account binding, role reporting,
 * SDK screens, purchases, event reporting, sharing and deep links, plus the activity lifecycle
 * hooks. Calls that finish later answer through an SDKCallback, whose onResult code is 1 for
 * success, 0 for failure and -1 for cancel. The screen calls take a ShowViewCallback, which is
 * told when the view opens and when it closes. The interface holds only signatures, so call order
 * and threading depend on the class that implements it.
 */
package com.lanrato.riversdk.core.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.share.SocialType;

import java.util.List;

/**
 * What every edition of the SDK offers the game (RiverSDKBaseApiImpl and its editions).
 */
public interface RiverSDKBaseApi {

    /**
     * Two overloads: one takes no callback, and one also takes an SDKCallback for the result.
     */
    void sqSDKInit(Activity activity);

    void sqSDKInit(Activity activity, SDKCallback callback);

    void sqSDKSetLocalLanguage(Activity activity, int iso);

    void sqSDKAutoLogin(Activity activity, SDKCallback callback);

    void sqSDKPresentLoginView(Activity activity, SDKCallback callback);

    void sqSDKGuestLogin(Activity activity, SDKCallback callback);

    void sqSDKFacebookLogin(Activity activity, SDKCallback callback);

    void sqSDKGoogleLogin(Activity activity, SDKCallback callback);

    void sqSDKTwitterLogin(Activity activity, SDKCallback callback);

    void sqSDKHuaweiLogin(Activity activity, SDKCallback callback);

    /**
     * Answers at once as a boolean rather than through a callback, unlike the login calls above.
     */
    boolean sqSDKhasLogin();

    /**
     * Takes a Context rather than an Activity, so it can be called without an activity at hand.
     */
    void sqSDKLogout(Context context, SDKCallback callback);

    /**
     * The platform to bind or unbind is named by a UserType constant, such as FACEBOOK_TYPE or
     * GOOGLE_TYPE.
     */
    void sqSDKBindPlatform(Activity activity, UserType userType, SDKCallback callback);

    void sqSDKUnbindPlatform(Activity activity, UserType userType, SDKCallback callback);

    void sqSDKSetSwitchAccountCallback(SDKCallback callback);

    void sqSDKReportServerCode(Activity activity, String serverCode);

    /**
     * The wider overload adds the role id and role name to the server code.
     */
    void sqSDKReportServerCode(Activity activity, String serverCode, String roleId, String roleName);

    void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback callback);

    void sqSDKPresentOnlineChatView(Activity activity);

    void sqSDKPresentFAQView(Activity activity, ShowViewCallback callback);

    void sqSDKPresentNoticeView(Context context, ShowViewCallback callback);

    /**
     * Three overloads: the second adds purchaseType, and the third also adds cpProductId before
     * remark, so the argument order differs between them.
     */
    void sqSDKInAppPurchase(Activity activity, String roleId, String roleName, String roleLevel, String serverId,
                            String productId, String cpOrderId, String remark, SDKCallback callback);

    void sqSDKInAppPurchase(Activity activity, String roleId, String roleName, String roleLevel, String serverId,
                            String productId, String cpOrderId, String remark, int purchaseType, SDKCallback callback);

    void sqSDKInAppPurchase(Activity activity, String roleId, String roleName, String roleLevel, String serverId,
                            String productId, String cpOrderId, String cpProductId, String remark, int purchaseType,
                            SDKCallback callback);

    void sqSDKRequestGoogleSkuDetail(Activity activity, List<String> inputIds, SDKCallback callback);

    void sqSDKReportGoogleEvent(Context context, String eventCategory, String eventAction);

    void sqSDKReportFacebookEvent(Context context, String eventName, double valueToSum, String currencyUnit);

    void sqSDKFacebookShare(Activity activity, String id, String serverId, String roleId, String roleName,
                            String facebookShareLink, SDKCallback callback);

    void sqSDKKakaoShare(Activity activity, String id, String serverId, String roleId, String roleName,
                         String kakaoShareLink, SDKCallback callback);

    void sqSDKShareLink(Activity activity, String contentTitle, String contentDescription, String contentUrl,
                        SocialType socialType, SDKCallback callback);

    void sqSDKPresentNaverSDKMainView(Activity activity);

    void sqSDKPresentFacebookSocialCenter(Activity activity, String serverId, String roleId, String roleName);

    void sqSDKOpenWebFloatView(Activity activity, String eventName, String roleId, String roleName);

    void sqSDKFBInGameFriendInfo(Activity activity, SDKCallback callback);

    void sqSDKInviteFBFriends(Activity activity, String appLinkUrl, String previewImageUrl, SDKCallback callback);

    void sqSDKGetDeepLinkData(Activity activity, Intent intent, SDKCallback callback);

    /**
     * Named after Activity's lifecycle callbacks; onActivityResult takes the same request code,
     * result code and data as Activity.onActivityResult, with the activity in front.
     */
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
