package com.lanrato.riversdk.global.login.manager;

import static com.lanrato.riversdk.core.CoreTestSupport.call;
import static com.lanrato.riversdk.core.CoreTestSupport.forgetContext;
import static com.lanrato.riversdk.core.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.SignInScreenActivity;
import com.lanrato.riversdk.core.CoreTestSupport;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.CoreTestSupport.Result;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.presenter.IJSBusinessPresenter;
import com.lanrato.riversdk.functions.googleplay.login.GoogleActivity;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.model.GlobalUserInformation;
import com.lanrato.riversdk.global.webview.presenter.GlobalJSPresenter;
import com.sylavik.gymc.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import riverserver.Accounts;
import riverserver.RiverServer;

/**
 * Issue 5: Facebook, Google and guest logins, binding, unbinding and the user centre's account
 * switch, through GlobalSDKApi as the game calls it, with the Facebook and Google stand-ins. The
 * test plays the Android host in delivering GoogleActivity's result to the game activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyAccountTest {

    private MainActivity game;
    private final GlobalSDKApi api = new GlobalSDKApi();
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
        LoginManager.userId = "fb" + System.nanoTime();
        GoogleSignInClient.accountId = "gp" + System.nanoTime();
        GoogleSignIn.getClient(game, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
    }

    // Job 1: guest and Facebook logins answer code 1 and the game's map; the same Facebook token
    // is the same user; the login screen's Facebook button logs in too.
    @Test
    public void guestAndFacebookLogin_andLoginScreenButton() {
        Result guest = call(cb -> api.sqSDKGuestLogin(game, cb));
        assertEquals(1, guest.code);
        assertEquals("ANYNOMOUS_TYPE", guest.params.get("userType"));

        Result fb = call(cb -> api.sqSDKFacebookLogin(game, cb));
        assertEquals(1, fb.code);
        assertEquals("FACEBOOK_TYPE", fb.params.get("userType"));
        assertNotNull(fb.params.get("sign"));
        assertFalse(fb.params.get("userId").equals(guest.params.get("userId")));
        assertEquals(fb.params.get("userId"), call(cb -> api.sqSDKFacebookLogin(game, cb)).params.get("userId"));

        Result screen = new Result();
        api.sqSDKPresentLoginView(game, screen);
        Intent started = shadowOf(game).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(SDKLoginActivity.class, started).setup().get();
        login.findViewById(ResourceUtils.getResourceId(login, "iv_fb_login")).performClick();
        waitFor(() -> screen.code != -9);
        assertEquals(1, screen.code);
        assertEquals(fb.params.get("userId"), screen.params.get("userId"));
    }

    // Facebook login cancelled or failed in the stand-in reaches the game's callback.
    @Test
    public void facebookLogin_cancelAndFailure_reachCallback() {
        LoginManager.cancelNext = true;
        Result cancel = call(cb -> api.sqSDKFacebookLogin(game, cb));
        assertEquals(-1, cancel.code);
        assertEquals(string("r1_user_cancel"), cancel.params.get("msg"));

        LoginManager.errorNext = "network down";
        Result failed = call(cb -> api.sqSDKFacebookLogin(game, cb));
        assertEquals(0, failed.code);
        assertEquals("network down", failed.params.get("msg"));
    }

    // Job 2: GooglePlayAuthHandler starts GoogleActivity, its result comes back through
    // onActivityResult and the server logs the Google user in: the first time through Google's
    // sign-in screen, the next time silently as the same user.
    @Test
    public void googleLogin_firstThroughTheSignInScreen_thenSilentAsTheSameUser() {
        Result first = googleLogin(null);
        assertEquals(1, first.code);
        assertEquals("GOOGLE_TYPE", first.params.get("userType"));
        assertEquals(1, log.toString().split("signIn required", -1).length - 1);
        assertEquals(first.params.get("userId"), googleLogin(null).params.get("userId"));
        assertEquals(1, log.toString().split("signIn required", -1).length - 1);
    }

    // A Google user's ChangeAccount signs Google out once the server has logged out (GoogleActivity
    // for 80001), so the next Google login goes through the sign-in screen again; a guest's logout
    // starts no Google activity.
    @Test
    public void changeAccount_signsAGoogleUserOutOfGoogle_aGuestStartsNoGoogleActivity() {
        googleLogin(null);
        shadowOf(game).clearNextStartedActivities(); // the storage permission prompt
        game.ChangeAccount();
        waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        Intent signOut = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(80001, signOut.getIntExtra("REQUEST_CODE", 0));
        assertFalse(UserInformation.getInstance().getLoginStatus());
        CoreTestSupport.googleActivity(signOut);
        assertEquals(1, googleLogin(null).code);
        assertEquals(2, log.toString().split("signIn required", -1).length - 1);

        call(cb -> api.sqSDKGuestLogin(game, cb));
        assertEquals(1, call(cb -> api.sqSDKLogout(game, cb)).code);
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }

    // Google's failure codes: a sign-in the player cancels on the sign-in screen (30002 with its
    // message), an error caught in GoogleActivity (30004) and GoogleActivity left with back (the
    // cancelled result) reach the callback as the failures LoginManager reports.
    @Test
    public void googleLogin_cancelAndError_reachCallbackAsFailures() {
        SignInScreenActivity.cancelNext = true;
        Result cancel = googleLogin(null);
        assertEquals(80002, cancel.code);
        assertEquals("12501: Sign in cancelled", cancel.params.get("msg"));

        Result back = new Result();
        api.sqSDKGoogleLogin(game, back);
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> back.code != -9);
        assertEquals(-1, back.code);
        assertEquals(string("r1_user_cancel"), back.params.get("msg"));

        Result error = googleLogin("");
        assertEquals(80003, error.code);
        assertEquals(string("r1_gp_login_fail"), error.params.get("msg"));
    }

    // Job 3: a guest binds Facebook (is_fb_bind, fb_name); a Facebook id bound to another account
    // gives the server's message; unbinding undoes the bind.
    @Test
    public void guestBindsAndUnbindsFacebook_idOfAnotherAccountRefused() {
        String userId = call(cb -> api.sqSDKGuestLogin(game, cb)).params.get("userId");
        Accounts.create().platformIds.put("fb", LoginManager.userId);
        Result refused = call(cb -> api.sqSDKBindPlatform(game, UserType.FACEBOOK_TYPE, cb));
        assertEquals(0, refused.code);
        assertEquals("This Facebook account is already bound to another game account", refused.params.get("msg"));

        LoginManager.userId = "fb" + System.nanoTime();
        Result bound = call(cb -> api.sqSDKBindPlatform(game, UserType.FACEBOOK_TYPE, cb));
        assertEquals(1, bound.code);
        assertEquals("1", bound.params.get("is_fb_bind"));
        assertEquals("Facebook User " + LoginManager.userId, bound.params.get("fb_name"));
        assertEquals(userId, bound.params.get("userId"));
        assertEquals(LoginManager.userId, Accounts.byUserId(userId).platformIds.get("fb"));

        Result unbound = call(cb -> api.sqSDKUnbindPlatform(game, UserType.FACEBOOK_TYPE, cb));
        assertEquals(1, unbound.code);
        assertEquals("0", unbound.params.get("is_fb_bind"));
        assertFalse(Accounts.byUserId(userId).platformIds.containsKey("fb"));
    }

    // Bind-state mapping: each platform's state and name under its own key (is_tw_bind from
    // IS_BIND_TW), here for a Google bind of an account whose Twitter is bound.
    @Test
    public void bindInfo_eachPlatformUnderItsOwnKey() {
        String userId = call(cb -> api.sqSDKGuestLogin(game, cb)).params.get("userId");
        Accounts.byUserId(userId).platformIds.put("tw", "tw" + System.nanoTime());
        Accounts.byUserId(userId).platformNames.put("tw", "bird");

        Result bound = new Result();
        api.sqSDKBindPlatform(game, UserType.GOOGLE_TYPE, bound);
        deliverGoogleResult(null);
        waitFor(() -> bound.code != -9);
        assertEquals(1, bound.code);
        assertEquals("1", bound.params.get("is_gp_bind"));
        assertEquals("Google User " + GoogleSignInClient.accountId, bound.params.get("gp_name"));
        assertEquals("0", bound.params.get("is_fb_bind"));
        assertEquals("1", bound.params.get("is_tw_bind"));
        assertEquals("bird", bound.params.get("tw_name"));
    }

    // Job 4: the user centre's switchAccount logs in the other account (migrate code, Facebook)
    // and the switch callback gets it; a wrong migrate password is answered to the page only.
    @Test
    public void userCentreSwitch_migrateCodeAndFacebook_wrongPasswordToPage() throws Exception {
        call(cb -> api.sqSDKGuestLogin(game, cb));
        Accounts.Account other = Accounts.create();
        other.pwd = "pw" + System.nanoTime();
        Result switched = new Result();
        api.sqSDKSetSwitchAccountCallback(switched);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        JSONObject wrong = switchAccount(page, "{\"type\":\"mg\",\"extend\":\"" + other.migrateCode + "\",\"pw\":\"bad\"}");
        assertEquals("0", wrong.getString("result"));
        assertEquals("Wrong migrate code or password", wrong.getString("msg"));
        assertEquals(-9, switched.code);

        JSONObject ok = switchAccount(page, "{\"type\":\"mg\",\"extend\":\"" + other.migrateCode + "\",\"pw\":\"" + other.pwd + "\"}");
        assertEquals("1", ok.getString("result"));
        waitFor(() -> switched.code != -9);
        assertEquals(other.userId, switched.params.get("userId"));
        assertEquals("MIGRATE_CODE", switched.params.get("userType"));

        switched.code = -9;
        assertEquals("1", switchAccount(page, "{\"type\":\"fb\"}").getString("result"));
        waitFor(() -> switched.code != -9);
        assertEquals("FACEBOOK_TYPE", switched.params.get("userType"));
    }

    // Job 5: this build has no Twitter module; the refusal is logged and no answer comes.
    @Test
    public void twitterLogin_refusalLogged() {
        Result twitter = new Result();
        api.sqSDKTwitterLogin(game, twitter);
        idle();
        assertEquals(-9, twitter.code);
        assertTrue(log.toString().contains("未找到 TWITTER 的JAR包"));
    }

    /** sqSDKGoogleLogin with GoogleActivity's result delivered (clientId overrides the extra). */
    private Result googleLogin(String clientId) {
        Result result = new Result();
        api.sqSDKGoogleLogin(game, result);
        deliverGoogleResult(clientId);
        waitFor(() -> result.code != -9);
        return result;
    }

    private void deliverGoogleResult(String clientId) {
        Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(GoogleActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(80000, started.getIntExtra("REQUEST_CODE", 0));
        Intent launch = new Intent(started);
        if (clientId != null) {
            launch.putExtra("SERVER_CLIENT_ID", clientId);
        }
        Activity google = CoreTestSupport.googleActivity(launch);
        shadowOf(game).receiveResult(started, shadowOf(google).getResultCode(), shadowOf(google).getResultIntent());
    }

    private JSONObject switchAccount(Activity page, String json) throws Exception {
        final String[] answer = {null};
        JSONObject params = new JSONObject(json).put("callback", "onSwitch");
        new GlobalJSPresenter().switchAccount(page, params.toString(), new IJSBusinessPresenter.BusinessCallback() {
            @Override
            public void onFinished(String method, String jsParams) {
                answer[0] = jsParams;
            }
        });
        waitFor(() -> answer[0] != null);
        return new JSONObject(answer[0]);
    }


    private String string(String name) {
        return game.getString(ResourceUtils.getStringId(game, name));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

}
