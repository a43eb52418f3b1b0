package com.lanrato.riversdk.global.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.CoreTestSupport;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.config.SDKConfig;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.purchase.activity.GooglePlayV3Activity;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.constant.GlobalUrlConstant;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.login.presenter.GlobalLoginPresenter;
import com.lanrato.riversdk.global.login.view.GlobalRegisterView;
import com.lanrato.riversdk.global.login.view.GlobalWebPrivacyDialog;
import com.lanrato.riversdk.global.webview.model.GlobalJSMethod;
import com.lanrato.riversdk.global.webview.presenter.GlobalJSPresenter;
import com.lanrato.riversdk.global.webview.utils.GlobalWebParamsWrapper;
import com.lanrato.riversdk.global.webview.utils.GlobalWebViewUtil;
import com.facebook.login.LoginManager;
import com.sylavik.gymc.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import riverserver.Accounts;
import riverserver.RiverServer;

/**
 * Issue 7: the user centre and its JavaScript bridge, the privacy dialog, FAQ and the login
 * screen's links. No page script runs under Robolectric, so each test does the page's part by
 * calling the injected object's entry, as the pages served by the server stand-in do.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalWebViewTest {

    /**
     * Rebuilt in every setUp; each helper and test starts pages, dialogs and logins from this
     * activity.
     */
    private MainActivity game;
    /**
     * Receives every log line written during the test, because setUp points ShadowLog at it.
     * mainActivityLogged searches it, so it only grows within a test.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        RiverServer.start();
        // Set before MainActivity is built, so lines the activity logs while it is created and
        // afterwards are captured too.
        ShadowLog.stream = new PrintStream(log, true);
        // Each test has a new application: the singletons that keep the old one's context go.
        CoreTestSupport.resetSingletons();
        // setup() takes the activity through create, start and resume, so it is visible when the
        // SDK starts activities or shows dialogs from it.
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(game).clearNextStartedActivities(); // the storage permission prompt
    }

    // Job 1: the account centre opens on the account page with the public parameters (the game's
    // chosen language among them); the WEBVIEW callback (MainActivity's) hears the page show and
    // close, by closeWebview or back.
    @Test
    public void accountCenter_opensAccountPageWithPublicParams_andReportsShowAndDismiss() throws Exception {
        String userId = guestLogin();
        // Language 3 is the choice that comes back below as appLanguage "tw" on the account page's
        // URL.
        new GlobalSDKApi().sqSDKSetLocalLanguage(game, 3);
        ActivityController<WebViewActivity> page = openAccountPage();
        assertTrue(mainActivityLogged("UserCenter onViewShow"));

        // The URL the page's SDKWebView loaded last, parsed so its query parameters can be read
        // one by one.
        Uri url = Uri.parse(shadowOf(webView(page.get())).getLastLoadedUrl());
        // Compared without the query, because base keeps only the scheme, authority and path.
        assertEquals(page("account"), base(url));
        assertEquals(SDKConfig.GAMECODE, url.getQueryParameter("gameCode"));
        assertEquals(userId, url.getQueryParameter("userId"));
        assertEquals(Accounts.byUserId(userId).token, url.getQueryParameter("token"));
        assertNotNull(url.getQueryParameter("language"));
        assertEquals("tw", url.getQueryParameter("appLanguage"));
        String timeStamp = url.getQueryParameter("timeStamp");
        // The sign is recomputed from the URL's own timeStamp as md5 of game code, user id,
        // timestamp and secret key, concatenated in that order. A different order or a different
        // timestamp would not match.
        assertEquals(Accounts.md5(SDKConfig.GAMECODE + userId + timeStamp + SDKConfig.SECRETKEY),
                url.getQueryParameter("sign"));

        // The page asks to close. Only finishing is set here; the dismiss log line is checked
        // after the lifecycle is driven to destroy.
        entry(page.get()).callNativeMethod("closeWebview", "{}");
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        assertTrue(mainActivityLogged("UserCenter onViewDismiss"));

        // A second opening checks that the back key closes the page as well.
        ActivityController<WebViewActivity> again = openAccountPage();
        again.get().onBackPressed();
        assertTrue(again.get().isFinishing());
    }

    // Jobs 1 and 4 logged out: only the login hint, no page and no browser.
    @Test
    public void loggedOut_accountCenterAndFaq_onlyToast() {
        // Both calls are made logged out. Each must show one toast and start nothing, hence the
        // count of two and the null next activity.
        game.OpenAccountCenter();
        idle();
        new GlobalSDKApi().sqSDKPresentFAQView(game, null);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(string("g1_toast_login_info"), ShadowToast.getTextOfLatestToast());
    }

    // Job 2: initPageInfo answers the page's callback with the bind entries and the login path;
    // bindAccount binds and answers the page.
    @Test
    public void accountPage_initPageInfoAndBindAccount_answerThePage() throws Exception {
        String userId = guestLogin();
        WebViewActivity page = openAccountPage().get();
        SDKJSMethod entry = entry(page);

        // The page passes the name of its own callback. The answer is expected as a script of the
        // form onPageInfo(json).
        entry.callNativeMethod("initPageInfo", "{\"callback\":\"onPageInfo\"}");
        JSONObject answer = answer(page, "onPageInfo");
        assertEquals("1", answer.getString("result"));
        String script = lastScript(page);
        // Each bind platform key has to appear quoted in the answer script.
        for (String plat : new String[]{"gp", "fb", "tw", "gc"}) {
            assertTrue(plat, script.contains("\"" + plat + "\""));
        }
        assertTrue(script.contains(page("dir_login")));

        LoginManager.userId = null; // a Facebook user no other account has bound
        entry.callNativeMethod("bindAccount", "{\"type\":\"fb\",\"callback\":\"onBind\"}");
        // Binding finishes asynchronously, so the test waits until the last script is the onBind
        // answer.
        waitFor(() -> lastScript(page).startsWith("onBind("));
        assertEquals("1", answer(page, "onBind").getString("result"));
        assertTrue(Accounts.byUserId(userId).platformIds.containsKey("fb"));

        // A Google bind signs in from the page: the sign-in's result comes back to the page.
        String before = lastScript(page);
        // The Google bind starts a sign-in activity for a result from the page. The test builds
        // that activity and hands its result back to the page by hand.
        entry.callNativeMethod("bindAccount", "{\"type\":\"gp\",\"callback\":\"onBind\"}");
        Intent google = shadowOf(page).getNextStartedActivityForResult().intent;
        Activity signIn = CoreTestSupport.googleActivity(google);
        shadowOf(page).receiveResult(google, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        // The previous answer already starts with "onBind(", so only a changed script shows that
        // the new answer has arrived.
        waitFor(() -> !lastScript(page).equals(before));
        assertEquals("1", answer(page, "onBind").getString("result"));
        assertTrue(Accounts.byUserId(userId).platformIds.containsKey("gp"));
    }

    // Job 2: logout logs out, closes the page and tells the switch callback.
    @Test
    public void accountPage_logout_closesPageAndTellsSwitchCallback() throws Exception {
        guestLogin();
        WebViewActivity page = openAccountPage().get();
        // -9 marks "not called yet"; the wait below ends once the switch callback stores its
        // status code.
        final int[] code = {-9};
        new GlobalSDKApi().sqSDKSetSwitchAccountCallback(new SDKCallback() {
            @Override
            public void onResult(int statusCode, Map<String, String> params) {
                code[0] = statusCode;
            }
        });

        // Logout must clear the login state, finish the page and report status 1 to the
        // switch-account callback.
        entry(page).callNativeMethod("logout", "{}");
        waitFor(() -> code[0] != -9);
        assertEquals(1, code[0]);
        assertTrue(page.isFinishing());
        assertFalse(UserInformation.getInstance().getLoginStatus());
    }

    // Job 2: copyText puts the text on the clipboard and says so.
    @Test
    public void accountPage_copyText_putsTextOnClipboard() throws Exception {
        guestLogin();
        WebViewActivity page = openAccountPage().get();

        // The copied text is read back from the system clipboard service, and the success toast is
        // checked.
        entry(page).callNativeMethod("copyText", "{\"content\":\"MG 100001\"}");
        ClipboardManager clipboard = game.getSystemService(ClipboardManager.class);
        assertEquals("MG 100001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(string("g1_sdk_copy_success"), ShadowToast.getTextOfLatestToast());
    }

    // Job 2: openBrowser appends the public parameters for appendParams and goes through the
    // direct-login address for loginDir (the two flags were crossed).
    @Test
    public void accountPage_openBrowser_eachFlagDoesWhatItsNameSays() throws Exception {
        String userId = guestLogin();
        WebViewActivity page = openAccountPage().get();
        String faq = page("faq");

        // With appendParams set, the URL keeps its path and gains the public parameters, userId
        // among them.
        entry(page).callNativeMethod("openBrowser", "{\"url\":\"" + faq + "\",\"appendParams\":1}");
        Uri withParams = browserUri(page);
        assertEquals(faq, base(withParams));
        assertEquals(userId, withParams.getQueryParameter("userId"));

        // With loginDir set, the browser goes to the direct-login address, which carries the
        // original URL in its forward parameter.
        entry(page).callNativeMethod("openBrowser", "{\"url\":\"" + faq + "\",\"loginDir\":1}");
        Uri dirLogin = browserUri(page);
        assertEquals(page("dir_login"), base(dirLogin));
        assertEquals(userId, dirLogin.getQueryParameter("userId"));
        assertEquals(faq, dirLogin.getQueryParameter("forward"));

        // With neither flag set, the browser receives the URL unchanged, character for character.
        entry(page).callNativeMethod("openBrowser", "{\"url\":\"" + faq + "\"}");
        assertEquals(faq, browserUri(page).toString());
    }

    // Job 2: startPayPage with googlePay and a purchase_info opens the purchase carrier; any
    // other way opens the RECHARGE page.
    @Test
    public void startPayPage_googlePayOpensPurchase_otherWayOpensRechargePage() throws Exception {
        guestLogin();
        WebViewActivity account = openAccountPage().get();
        // Any way other than googlePay opens the RECHARGE page in a new WebViewActivity started
        // from the account page.
        entry(account).callNativeMethod("startPayPage", "{\"way\":\"thridType\"}");
        Intent recharge = shadowOf(account).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals(page("recharge"), base(Uri.parse(recharge.getStringExtra(WebViewActivity.URL))));

        // The RECHARGE page is opened with a purchase_info extra; only a page opened that way can
        // start the purchase carrier.
        PurchaseInfo info = new PurchaseInfo("r1", "Hero", "5", "s1", "gem_60", "cp-1", "");
        Bundle bundle = new Bundle();
        bundle.putSerializable("purchase_info", info);
        GlobalWebViewUtil.openWebView(game, WebViewUtil.WebType.RECHARGE, bundle);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();

        // googlePay forwards the page's PurchaseInfo to GooglePlayV3Activity under "PURCHASEINFO"
        // and finishes the page.
        entry(page).callNativeMethod("startPayPage", "{\"way\":\"googlePay\"}");
        Intent purchase = shadowOf(page).getNextStartedActivity();
        assertEquals(GooglePlayV3Activity.class.getName(), purchase.getComponent().getClassName());
        assertEquals("gem_60", ((PurchaseInfo) purchase.getSerializableExtra("PURCHASEINFO")).getProductId());
        assertTrue(page.isFinishing());
    }

    // Job 3: the first Login() shows the privacy dialog on the install-services page; Accept asks
    // the page, and the page's viewProtocolFinish confirms once.
    @Test
    public void privacyDialog_acceptAsksThePage_andThePageConfirmsOnce() throws Exception {
        Dialog dialog = showPrivacyDialog();
        SDKWebView web = find(dialog.getWindow().getDecorView(), SDKWebView.class);
        // The dialog's web view loads the install-services page as soon as the dialog shows.
        assertEquals(page("install_services"), shadowOf(web).getLastLoadedUrl());

        dialog.findViewById(ResourceUtils.getResourceId(game, "btn_accept")).performClick();
        // Accept does not close the dialog. It runs the page's showNextProtocol, and only the
        // page's own answer ends the dialog.
        assertEquals("callJavascriptMethod(\"showNextProtocol\",\"\")", shadowOf(web).getLastEvaluatedJavascript());
        assertTrue(dialog.isShowing());

        SDKJSMethod entry = (SDKJSMethod) shadowOf(web).getJavascriptInterface("sdkCtrl");
        // An accept of 1 from the page closes the dialog and stores the agreement.
        entry.callNativeMethod("viewProtocolFinish", "{\"accept\":1}");
        assertFalse(dialog.isShowing());
        assertTrue(GlobalLoginDao.getInstance().getAgreementState(game));

        // The agreement is cleared and the same confirmation is sent again. The state staying
        // false shows that a second confirmation is ignored.
        GlobalLoginDao.getInstance().setAgreementState(game, false);
        entry.callNativeMethod("viewProtocolFinish", "{\"accept\":1}");
        assertFalse(GlobalLoginDao.getInstance().getAgreementState(game));
    }

    // Job 3: Decline closes the dialog without agreeing; the next Login() asks again.
    @Test
    public void privacyDialog_declineCancels_andTheNextLoginAsksAgain() {
        Dialog dialog = showPrivacyDialog();
        // Decline closes the dialog and leaves the stored agreement false.
        dialog.findViewById(ResourceUtils.getResourceId(game, "btn_decline")).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(GlobalLoginDao.getInstance().getAgreementState(game));

        // Nothing was agreed, so the next Login() builds and shows a new dialog instance.
        Dialog again = showPrivacyDialog();
        assertNotSame(dialog, again);
    }

    // Job 4: the FAQ opens in the browser with the public parameters.
    @Test
    public void faq_loggedIn_opensBrowserOnFaqAddress() throws Exception {
        String userId = guestLogin();
        // A null callback is passed; the browser intent started from the game carries the public
        // parameters.
        new GlobalSDKApi().sqSDKPresentFAQView(game, null);
        Uri faq = browserUri(game);
        assertEquals(page("faq"), base(faq));
        assertEquals(userId, faq.getQueryParameter("userId"));
    }

    // Job 5: the register screen's service and privacy links open WebViewActivity on those pages
    // with the bridge injected.
    @Test
    public void registerScreenLinks_openServiceAndPrivacyPages() {
        // The presenter is built with null; the test only needs the view's agreement text and its
        // links.
        GlobalRegisterView view = GlobalRegisterView.newInstance(game, new GlobalLoginPresenter(null));
        TextView agreement = view.findViewById(ResourceUtils.getResourceId(game, "tv_agreement"));
        Spanned text = (Spanned) agreement.getText();
        List<String> opened = new ArrayList<>();
        // Links are clicked in span order. The expected list below fixes that order as the service
        // page, then the privacy page.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(agreement);
            Intent intent = shadowOf(game).getNextStartedActivity();
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            assertNotNull(shadowOf(webView(page)).getJavascriptInterface("sdkCtrl"));
            opened.add(shadowOf(webView(page)).getLastLoadedUrl());
        }
        assertEquals(List.of(page("service"), page("privacy")), opened);
    }

    // URL building: the direct-login address keeps its public parameters and carries the target
    // (with its own query) encoded; an empty address stays empty, so nothing opens.
    @Test
    public void dirLoginUrl_encodesTarget_andEmptyUrlOpensNothing() {
        // The target carries its own query and a space. Reading forward back equal to the target
        // shows that it was encoded as one parameter value.
        String target = page("faq") + "?a=1&b=x y";
        Uri dirLogin = Uri.parse(GlobalWebParamsWrapper.getDirLoginURL(target));
        assertEquals(page("dir_login"), base(dirLogin));
        assertEquals(target, dirLogin.getQueryParameter("forward"));
        assertEquals(SDKConfig.GAMECODE, dirLogin.getQueryParameter("gameCode"));
        assertNotNull(dirLogin.getQueryParameter("sign"));

        // An empty address gets no parameters appended, so openBrowser without a url starts no
        // activity.
        assertEquals("", GlobalWebParamsWrapper.putPublicParams2URL(""));
        new GlobalJSPresenter().openBrowser(game, "{\"appendParams\":1}");
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    // The entry reaches only String-taking methods of the page object; another name does nothing.
    @Test
    public void entry_unknownMethodName_doesNothing() {
        // The bridge object is wired to the game activity and a bare web view, without any
        // WebViewActivity.
        GlobalJSMethod entry = new GlobalJSMethod();
        SDKWebView web = new SDKWebView(game, null);
        entry.setActivity(game);
        entry.setWebView(web);

        // An unknown name, a name the entry does not reach, and a null name must each leave no
        // script, no started activity and no finishing.
        entry.callNativeMethod("noSuchMethod", "{\"callback\":\"cb\"}");
        entry.callNativeMethod("setPurchaseInfo", "{}");
        entry.callNativeMethod(null, "{}");
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
        assertNull(shadowOf(game).getNextStartedActivity());
        assertFalse(game.isFinishing());
    }

    // --- helpers ---

    private String guestLogin() throws Exception {
        // One-element arrays let the callback write results that the test thread reads after the
        // wait.
        final String[] userId = {null};
        final int[] code = {-9};
        new GlobalSDKApi().sqSDKGuestLogin(game, new SDKCallback() {
            @Override
            public void onResult(int statusCode, Map<String, String> params) {
                code[0] = statusCode;
                userId[0] = params.get("userId");
            }
        });
        // The login answers asynchronously; -9 stays until the callback runs.
        waitFor(() -> code[0] != -9);
        assertEquals(1, code[0]);
        assertTrue(UserInformation.getInstance().getLoginStatus());
        return userId[0];
    }

    /**
     * Opens the account centre through the game's own entry and builds the WebViewActivity that
     * the game's intent names, fully set up so its web view and bridge exist.
     */
    private ActivityController<WebViewActivity> openAccountPage() {
        game.OpenAccountCenter();
        idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }

    /**
     * Login() shows the privacy dialog only while no agreement is stored; the assertions fail
     * otherwise.
     */
    private Dialog showPrivacyDialog() {
        game.Login();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GlobalWebPrivacyDialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * The page's SDKWebView, found by searching its window's view tree.
     */
    private static SDKWebView webView(Activity page) {
        return find(page.getWindow().getDecorView(), SDKWebView.class);
    }

    /**
     * The object the page's script would call, read from the interfaces injected into the web view
     * under "sdkCtrl".
     */
    private static SDKJSMethod entry(Activity page) {
        return (SDKJSMethod) shadowOf(webView(page)).getJavascriptInterface("sdkCtrl");
    }

    /**
     * An empty string stands in when no script has run yet, so callers can test prefixes without a
     * null check.
     */
    private static String lastScript(Activity page) {
        String script = shadowOf(webView(page)).getLastEvaluatedJavascript();
        return script == null ? "" : script;
    }

    /** The argument of the page callback `name(...)` that ran last. */
    private static JSONObject answer(Activity page, String name) throws Exception {
        // For example, the script onBind({"result":"1"}) with the name onBind gives the text
        // between index 7 and the last character, the JSON {"result":"1"}.
        String script = lastScript(page);
        assertTrue(script, script.startsWith(name + "(") && script.endsWith(")"));
        return new JSONObject(script.substring(name.length() + 1, script.length() - 1));
    }

    /**
     * Takes the next activity started from the given activity, which must be a VIEW intent, and
     * returns the address it opens.
     */
    private static Uri browserUri(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getData();
    }

    /**
     * Every page address is the web host followed by the page name, for example the host plus
     * "faq".
     */
    private static String page(String name) {
        return GlobalUrlConstant.getWebHost() + name;
    }

    /**
     * Drops the query and fragment; the authority is kept encoded, so ports and user info stay as
     * given.
     */
    private static String base(Uri uri) {
        return uri.getScheme() + "://" + uri.getEncodedAuthority() + uri.getPath();
    }

    private String string(String name) {
        return game.getString(ResourceUtils.getStringId(game, name));
    }

    private boolean mainActivityLogged(String msg) {
        return log.toString().contains("I/" + MainActivity.TAG + ": " + msg);
    }

    /**
     * Searches depth first, children in index order, and returns the first view of the type, or
     * null when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done, for at most ten seconds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Fails the test if the condition is still false after the ten-second limit passed to
        // CoreTestSupport.waitFor.
        assertTrue(CoreTestSupport.waitFor(done, 10000));
    }
}
