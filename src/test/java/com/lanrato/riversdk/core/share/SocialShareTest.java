package com.lanrato.riversdk.core.share;

import static com.lanrato.riversdk.core.CoreTestSupport.call;
import static com.lanrato.riversdk.core.CoreTestSupport.forgetContext;
import static com.lanrato.riversdk.core.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.lanrato.riversdk.core.CoreTestSupport.Result;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.model.GlobalUserInformation;
import com.sylavik.gymc.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import riverserver.RiverServer;
import riverserver.ShareRoutes;

/**
 * Issue 8: sharing (Facebook photo and role shares, Kakao, links), Facebook friends and invites,
 * and deep links, through MainActivity and GlobalSDKApi as the game calls them, with the Facebook
 * stand-in and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialShareTest {

    private MainActivity game;
    private final GlobalSDKApi api = new GlobalSDKApi();
    private String image;
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        RiverServer.start();
        ShadowLog.stream = new PrintStream(log, true);
        // The SDK's singletons keep the first application context they are given; each test
        // has a new application, so they are handed this test's.
        forgetContext(UserInformation.getInstance());
        forgetContext(GlobalUserInformation.getInstance());
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        File file = new File(game.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        image = file.getAbsolutePath();
        LoginManager.userId = "fb" + System.nanoTime();
    }

    // Job 1: SharedUiImage shares the image; success, cancel and failure reach MainActivity's
    // callback; a path to no file is a failure.
    @Test
    public void sharedUiImage_successCancelFailureAndMissingFile() {
        game.SharedUiImage(image);
        waitFor(() -> gameLogged("Share.分享成功"));

        ShareDialog.cancelNext = true;
        game.SharedUiImage(image);
        waitFor(() -> gameLogged("Share.取消分享"));

        ShareDialog.errorNext = "upload failed";
        game.SharedUiImage(image);
        waitFor(() -> gameLogged("Share.分享失败 msg:upload failed"));

        game.SharedUiImage(image + ".none");
        waitFor(() -> gameLogged("Share.分享失败 msg:The image to share could not be read"));
    }

    // Job 2: the role share is recorded on the server and the image shared; not logged in, the
    // server refuses it and the callback gets its message; a missing image records nothing.
    @Test
    public void facebookShare_recordedAndShared_refusedWhenLoggedOut_missingImageNotRecorded() {
        Result refused = call(cb -> api.sqSDKFacebookShare(game, "evt1", "s1", "r1", "Hero", image, cb));
        assertEquals(0, refused.code);
        assertEquals("Please log in before sharing", refused.params.get("msg"));

        call(cb -> api.sqSDKGuestLogin(game, cb));
        int recorded = ShareRoutes.RECORDED.size();
        Result shared = call(cb -> api.sqSDKFacebookShare(game, "evt1", "s1", "r1", "Hero", image, cb));
        assertEquals(1, shared.code);
        assertEquals("Shared successfully", shared.params.get("msg"));
        assertEquals(recorded + 1, ShareRoutes.RECORDED.size());

        Result missing = call(cb -> api.sqSDKFacebookShare(game, "evt1", "s1", "r1", "Hero", image + ".none", cb));
        assertEquals(0, missing.code);
        assertEquals("The image to share could not be read", missing.params.get("msg"));
        assertEquals(recorded + 1, ShareRoutes.RECORDED.size());
    }

    // Job 3: Kakao share without KakaoTalk fails with its message; with it, the image goes to it
    // as a content:// URI that KakaoTalk may read.
    @Test
    public void kakaoShare_absentFails_presentHandsImageToKakaoTalk() {
        call(cb -> api.sqSDKGuestLogin(game, cb));
        Result absent = call(cb -> api.sqSDKKakaoShare(game, "evt1", "s1", "r1", "Hero", image, cb));
        assertEquals(0, absent.code);
        assertEquals("KakaoTalk is not installed", absent.params.get("msg"));

        install("com.kakao.talk");
        Result sent = call(cb -> api.sqSDKKakaoShare(game, "evt1", "s1", "r1", "Hero", image, cb));
        assertEquals(1, sent.code);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("com.kakao.talk", intent.getPackage());
        assertEquals("content", ((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    // Job 4: a link shared to Facebook; another platform gets it through its app, absent is a failure.
    @Test
    public void shareLink_facebookAndOtherApps() {
        String url = "https://example.org/gymc";
        Result fb = call(cb -> api.sqSDKShareLink(game, "Title", "Come", url, SocialType.FACEBOOK, cb));
        assertEquals(1, fb.code);
        assertNotNull(fb.params.get("postId"));

        Result twitter = call(cb -> api.sqSDKShareLink(game, "Title", "Come", url, SocialType.TWITTER, cb));
        assertEquals(0, twitter.code);
        assertEquals("Twitter is not installed", twitter.params.get("msg"));

        install("jp.naver.line.android");
        assertEquals(1, call(cb -> api.sqSDKShareLink(game, "Title", "Come", url, SocialType.LINE, cb)).code);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals("jp.naver.line.android", intent.getPackage());
        assertEquals("Come\n" + url, intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    // Job 5: the Facebook friends who play as a map, and an invite sent to them.
    @Test
    public void fbFriendsWhoPlay_andInvite() throws Exception {
        String friend = LoginManager.userId;
        call(cb -> api.sqSDKFacebookLogin(game, cb));
        String me = LoginManager.userId = "fb" + System.nanoTime();
        call(cb -> api.sqSDKFacebookLogin(game, cb));

        Result friends = call(cb -> api.sqSDKFBInGameFriendInfo(game, cb));
        assertEquals(1, friends.code);
        String ids = "";
        JSONArray list = new JSONArray(friends.params.get("friends"));
        for (int i = 0; i < list.length(); i++) {
            ids += list.getJSONObject(i).getString("id") + ",";
        }
        assertTrue(ids.contains(friend + ","));
        assertFalse(ids.contains(me + ","));

        Result invite = call(cb -> api.sqSDKInviteFBFriends(game, "Join", "Come play", cb));
        assertEquals(1, invite.code);
        assertNotNull(invite.params.get("requestId"));
        assertTrue(("," + invite.params.get("recipients") + ",").contains("," + friend + ","));
    }

    // Job 6: the deep link of the intent given, or the one kept from the game's launch intent,
    // with its parameters; none is a failure through errorCallback.
    @Test
    public void deepLink_givenOrKept_noneIsFailure() throws Exception {
        UserInformation.getInstance().setDeepLinkURL(game, "");
        Result none = call(cb -> api.sqSDKGetDeepLinkData(game, new Intent(), cb));
        assertEquals(0, none.code);
        assertEquals("No deep link data", none.params.get("msg"));

        String link = "gymc://invite?code=abc&server=3";
        Result given = call(cb -> api.sqSDKGetDeepLinkData(game, new Intent(Intent.ACTION_VIEW, Uri.parse(link)), cb));
        assertEquals(1, given.code);
        assertEquals(link, given.params.get("url"));
        JSONObject params = new JSONObject(given.params.get("params"));
        assertEquals("abc", params.getString("code"));
        assertEquals("3", params.getString("server"));

        String launch = "gymc://open?from=mail";
        MainActivity opened = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(launch))).setup().get();
        assertEquals(launch, call(cb -> api.sqSDKGetDeepLinkData(opened, new Intent(), cb)).params.get("url"));
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    private boolean gameLogged(String msg) {
        return log.toString().contains("E/SgtLog: " + msg + "\n");
    }


}
