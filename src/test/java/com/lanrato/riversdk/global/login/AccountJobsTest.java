package com.lanrato.riversdk.global.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.CoreTestSupport;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.constant.GlobalUrlConstant;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.login.presenter.GlobalLoginPresenter;
import com.lanrato.riversdk.global.login.view.GlobalLoginView;
import com.lanrato.riversdk.global.login.view.VerifyEditText;
import com.lanrato.riversdk.global.login.view.GlobalWebPrivacyDialog;
import com.lanrato.riversdk.global.webview.utils.GlobalWebParamsWrapper;
import com.sylavik.gymc.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import riverserver.AccountRoutes;
import riverserver.Accounts;
import riverserver.RiverServer;

/**
 * Issue 4: the account jobs as Unity calls them through MainActivity, with the login screen fed
 * what a player types and clicks, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private MainActivity game;

    @Before
    public void setUp() throws Exception {
        RiverServer.start();
        UnityPlayer.messages.clear();
        restartProcess();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "dev" + System.nanoTime());
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    // Job 1: Decline stores the refusal and tells Unity nothing; Login() shows the dialog again;
    // Accept (the page's answer) stores consent, the empty auto login is toasted, the screen opens.
    @Test
    public void privacyDialog_declineThenAccept_opensLoginScreen() throws Exception {
        game.Login();
        idle();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof GlobalWebPrivacyDialog);
        view(first.getWindow().getDecorView(), "btn_decline").performClick();
        idle();
        assertFalse(first.isShowing());
        assertFalse(GlobalLoginDao.getInstance().getAgreementState(game));
        assertTrue(sent("OnLoginSuccess").isEmpty());

        game.Login();
        idle();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        ViewGroup content = (ViewGroup) view(second.getWindow().getDecorView(), "fl_content_view");
        Object page = shadowOf((WebView) content.getChildAt(0)).getJavascriptInterface("sdkCtrl");
        Method accept = page.getClass().getMethod("viewProtocolFinish", String.class);
        accept.setAccessible(true);
        accept.invoke(page, "{}");
        idle();

        assertTrue(GlobalLoginDao.getInstance().getAgreementState(game));
        assertEquals(string("g1_sdk_auto_login_none"), ShadowToast.getTextOfLatestToast());
        assertTrue(startedScreen(game));
        assertTrue(sent("OnLoginSuccess").isEmpty());
    }

    // Job 2: register on the screen, with the checks that send nothing and the server's refusal
    // of a taken account; success reaches Unity with the sign the game checks.
    @Test
    public void register_checksThenServer_thenOnLoginSuccess() throws Exception {
        Activity screen = openScreen();
        View form = screen.getWindow().getDecorView().findViewWithTag("GlobalRegisterView");
        String name = "reg" + System.nanoTime();
        register(form, "", "secret", "secret");
        assertEquals(string("g1_sdk_enter_account_text"), ShadowToast.getTextOfLatestToast());
        register(form, name, "", "");
        assertEquals(string("g1_sdk_enter_pwd_text"), ShadowToast.getTextOfLatestToast());
        register(form, name, "secret", "other");
        assertEquals(string("g1_sdk_password_not_match"), ShadowToast.getTextOfLatestToast());
        assertNull(Accounts.byAccount(name));

        String taken = "taken" + System.nanoTime();
        Accounts.create().account = taken;
        register(form, taken, "secret", "secret");
        waitToast("This account already exists");
        assertTrue(sent("OnLoginSuccess").isEmpty());

        register(form, name, "secret", "secret");
        String[] parts = waitLogin(1);
        Accounts.Account account = Accounts.byUserId(parts[0]);
        assertEquals(name, account.account);
        assertEquals("secret", account.pwd);
        assertEquals(Accounts.md5(account.userId + account.token + account.timeStamp), parts[2]);
        assertEquals(account.timeStamp, parts[3]);
        assertEquals("googleplay", parts[4]);
        assertTrue(UserInformation.getInstance().getLoginStatus());
    }

    // Job 3: a wrong password shows the server's message only; the right one logs in; the account
    // is remembered, and deleting it from the drop-down forgets it.
    @Test
    public void accountLogin_wrongPasswordThenRight_rememberedThenDeleted() throws Exception {
        Accounts.Account account = Accounts.create();
        account.account = "acc" + System.nanoTime();
        account.pwd = "right";
        Activity screen = openScreen();
        login(screen, account.account, "wrong");
        waitToast("Wrong account or password");
        assertTrue(sent("OnLoginSuccess").isEmpty());

        login(screen, account.account, "right");
        assertEquals(account.userId, waitLogin(1)[0]);
        assertEquals(account.account, GlobalLoginDao.getInstance().getAllAccountInfo(game).get(0).getUsername());

        Activity again = Robolectric.buildActivity(SDKLoginActivity.class).setup().get();
        GlobalLoginView loginView = (GlobalLoginView) again.getWindow().getDecorView().findViewWithTag("GlobalLoginView");
        View more = view(loginView, "iv_more_account");
        waitFor(() -> more.getVisibility() == View.GONE); // the list of one account is loaded
        assertEquals(account.account, ((EditText) view(loginView, "et_account")).getText().toString());
        more.performClick();
        Field popupField = GlobalLoginView.class.getDeclaredField("accountListView");
        popupField.setAccessible(true);
        ListView list = (ListView) view(((PopupWindow) popupField.get(loginView)).getContentView(), "lvAccountList");
        View row = list.getAdapter().getView(0, null, list);
        view(row, "iv_account_item_delete").performClick();
        idle();

        assertTrue(GlobalLoginDao.getInstance().getAllAccountInfo(game).isEmpty());
        assertEquals("", ((EditText) view(loginView, "et_account")).getText().toString());
    }

    // A VerifyEditText built in code, not inflated, has its field at once.
    @Test
    public void verifyEditText_builtInCode_hasItsField() {
        assertEquals("", new VerifyEditText(game).getText());
    }

    // The welcome banner on an activity other than the login screen shows its content again once gone.
    @Test
    public void welcomeOnAnotherActivity_showsItsContentAgain() {
        UserInformation.getInstance().setUserId("100001");
        new GlobalLoginPresenter(null).showWelcomeToast(game);
        View content = game.findViewById(android.R.id.content);
        assertEquals(View.GONE, content.getVisibility());
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return content.getVisibility() == View.VISIBLE;
        });
    }

    // Job 4: the screen's guest login logs in this device's guest, the same one the next time.
    @Test
    public void guestLogin_sameGuestEachTime() {
        view(openScreen(), "iv_guest_login").performClick();
        String guest = waitLogin(1)[0];
        assertNull(Accounts.byUserId(guest).account);

        Activity next = Robolectric.buildActivity(SDKLoginActivity.class).setup().get();
        view(next, "iv_guest_login").performClick();
        assertEquals(guest, waitLogin(2)[0]);
    }

    // Job 5: the next start logs in with the stored login, without a screen; when the server no
    // longer knows its token, its message is toasted and the screen opens instead.
    @Test
    public void nextStart_autoLogin_andStaleToken() throws Exception {
        view(openScreen(), "iv_guest_login").performClick();
        String guest = waitLogin(1)[0];

        restartProcess();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(UserInformation.getInstance().getLoginStatus());
        second.Login();
        assertEquals(guest, waitLogin(2)[0]);
        assertFalse(startedScreen(second));

        Accounts.byUserId(guest).token = "forgotten";
        restartProcess();
        MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        third.Login();
        waitToast("Your login has expired. Please log in again");
        assertTrue(startedScreen(third));
        assertEquals(2, sent("OnLoginSuccess").size());
    }

    // Job 6: ChangeAccount logs out and Unity hears OnInGameLogoutSucc; with nobody logged in the
    // SDK answers code 0 with g1_toast_login_info and Unity hears nothing.
    @Test
    public void changeAccount_logsOut_andLoggedOutIsRefused() {
        view(openScreen(), "iv_guest_login").performClick();
        waitLogin(1);
        game.ChangeAccount();
        waitFor(() -> sent("OnInGameLogoutSucc").size() == 1);
        assertFalse(UserInformation.getInstance().getLoginStatus());

        Map<String, String>[] answer = new Map[1];
        int[] code = {-9};
        new GlobalSDKApi().sqSDKLogout(game, new SDKCallback() {
            @Override
            public void onResult(int statusCode, Map<String, String> params) {
                code[0] = statusCode;
                answer[0] = params;
            }
        });
        assertEquals(0, code[0]);
        assertEquals(string("g1_toast_login_info"), answer[0].get("msg"));
        game.ChangeAccount();
        idle();
        assertEquals(1, sent("OnInGameLogoutSucc").size());
    }

    // Job 7: SetServerInfo then SetRoleInfo(type 0): the role is reported and the server keeps it.
    @Test
    public void setRoleInfo_typeZero_reportedAndKept() throws Exception {
        view(openScreen(), "iv_guest_login").performClick();
        String userId = waitLogin(1)[0];
        AccountRoutes.ROLES.remove(userId);
        game.SetServerInfo("s7", "Server 7");
        game.SetRoleInfo(1, "r7", "Hero", "12", "0", "", "0", "0", "0", "0", 0);
        waitFor(() -> AccountRoutes.ROLES.containsKey(userId));
        JSONObject role = AccountRoutes.ROLES.get(userId);
        assertEquals("s7", role.getString("serverCode"));
        assertEquals("r7", role.getString("roleId"));
        assertEquals("Hero", role.getString("roleName"));
    }

    // Job 8: Forgot password opens the browser on the find-password address.
    @Test
    public void forgotPassword_opensBrowser() {
        Activity screen = openScreen();
        view(screen, "iv_forget_pwd").performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(GlobalWebParamsWrapper.getFindPwdUrl()), browser.getData());
    }

    // Server unreachable: the login answers r1_network_error and Unity hears nothing.
    @Test
    public void serverUnreachable_networkError() {
        Activity screen = openScreen();
        String sld = GlobalUrlConstant.SLD;
        GlobalUrlConstant.SLD = "http://127.0.0.1:9";
        try {
            view(screen, "iv_guest_login").performClick();
            waitToast(string("r1_network_error"));
        } finally {
            GlobalUrlConstant.SLD = sld;
        }
        assertTrue(sent("OnLoginSuccess").isEmpty());
    }

    /** Agreement given, nothing stored: Login() opens the login screen, built here. */
    private Activity openScreen() {
        GlobalLoginDao.getInstance().setAgreementState(game, true);
        game.Login();
        idle();
        assertTrue(startedScreen(game));
        return Robolectric.buildActivity(SDKLoginActivity.class).setup().get();
    }

    /** Whether the activity has started the login screen (other starts, such as prompts, skipped). */
    private static boolean startedScreen(Activity activity) {
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (SDKLoginActivity.class.getName().equals(started.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void register(View form, String account, String pwd, String confirm) {
        ((EditText) view(form, "et_account")).setText(account);
        ((EditText) view(form, "et_password")).setText(pwd);
        ((EditText) view(form, "et_confirm_password")).setText(confirm);
        view(form, "btn_register").performClick();
        idle();
    }

    private void login(Activity screen, String account, String pwd) {
        View form = screen.getWindow().getDecorView().findViewWithTag("GlobalLoginView");
        ((EditText) view(form, "et_account")).setText(account);
        ((EditText) view(form, "et_password")).setText(pwd);
        view(form, "btn_login").performClick();
    }

    /** Waits for the count-th OnLoginSuccess and splits it: userId, device, sign, timeStamp, channelId. */
    private static String[] waitLogin(int count) {
        waitFor(() -> sent("OnLoginSuccess").size() >= count);
        return sent("OnLoginSuccess").get(count - 1).split(":");
    }

    private static List<String> sent(String method) {
        List<String> texts = new ArrayList<>();
        for (String[] message : UnityPlayer.messages) {
            if (message[1].equals(method)) {
                texts.add(message[2]);
            }
        }
        return texts;
    }

    private static View view(Activity activity, String id) {
        return view(activity.getWindow().getDecorView(), id);
    }

    private static View view(View root, String id) {
        return root.findViewById(ResourceUtils.getResourceId(root.getContext(), id));
    }

    private String string(String name) {
        return game.getString(ResourceUtils.getStringId(game, name));
    }

    /** A new process: the SDK singletons are gone, the stored data stays. */
    private static void restartProcess() throws Exception {
        CoreTestSupport.resetSingletons();
    }

    private static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) {
        try {
            assertTrue(CoreTestSupport.waitFor(condition, 10000));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
