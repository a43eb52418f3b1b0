/*
 * Drives the router and the purchase and login error reports under Robolectric, checking three
 * places: the AppsFlyerLib event list, the report table in the DBHelper database, and the static
 * maps in RouterCenter. Most tests boot MainActivity first, which brings the router up. They then
 * call AnalyzeUtils.report, LoginManager.report, or Card and RiverRouter lookups. The last test
 * instead destroys and re-inits RiverRouter directly, so it can watch the maps fill from empty.
 * Destroying the activity must empty every RouterCenter map, and starting it again must refill
 * them.
 */
package com.lanrato.riversdk.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.lanrato.riversdk.core.login.manager.LoginManager;
import com.lanrato.riversdk.core.purchase.dao.AFSDKHelper;
import com.lanrato.riversdk.core.purchase.dao.DBHelper;
import com.lanrato.riversdk.core.purchase.dao.PurchaseAnalyzeHandlerImpl;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchasePlatformInfo;
import com.lanrato.riversdk.core.purchase.utils.AnalyzeUtils;
import com.lanrato.riversdk.core.purchase.utils.PurchaseAnalyzeHandler;
import com.lanrato.riversdk.router.annotation.model.RouteType;
import com.lanrato.riversdk.router.core.NavigationCallback;
import com.lanrato.riversdk.router.core.RouterCenter;
import com.lanrato.riversdk.router.core.model.Card;
import com.sylavik.gymc.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import riverserver.RiverServer;

/** Issue 9: the router, the purchase report service it finds, and the login/purchase error reports. */
@RunWith(RobolectricTestRunner.class)
public class RouterReportsTest {

    /**
     * The Robolectric application, used as the context for reports and lookups and to find the
     * database file on disk.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before each test; clearing AppsFlyerLib.events here is what lets the tests assert
        // exact counts such as one event.
        RiverServer.start();
        app = RuntimeEnvironment.getApplication();
        AppsFlyerLib.events.clear();
    }

    /** The game starts as Unity starts it: MainActivity.onCreate inits River and so the router. */
    private ActivityController<MainActivity> startGame() {
        // setup() drives create, start and resume; idling the main looper then runs anything
        // posted during onCreate, so the router is ready before assertions.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Filters the shared event list by exact name and keeps the events in recorded order; gives an
     * empty list when no event matches.
     */
    private static List<AppsFlyerLib.Event> events(String name) {
        List<AppsFlyerLib.Event> found = new ArrayList<>();
        for (AppsFlyerLib.Event event : AppsFlyerLib.events) {
            if (event.name.equals(name)) {
                found.add(event);
            }
        }
        return found;
    }

    /**
     * Records each callback by name in call order, so a test can compare the whole sequence; keeps
     * the card from onFound to check the service it carries.
     */
    private static final class Recorder implements NavigationCallback {
        final List<String> calls = new ArrayList<>();
        Card card;

        @Override public void onFound(Card card) { calls.add("onFound"); this.card = card; }
        @Override public void onSuccess(Card card) { calls.add("onSuccess"); }
        @Override public void notFound(Card card) { calls.add("notFound"); }
        @Override public void error(String msg) { calls.add("error " + msg); }
    }

    // Job 1: an unpaid purchase step reports through AnalyzeUtils (as InAppPurchaseAction does).
    @Test
    public void failedPurchaseStepIsKeptLocallyAndSentAsAppsFlyerEvent() throws Exception {
        startGame();
        PurchaseInfo info = new PurchaseInfo("r1", "Hero", "12", "s1", "gem_60", "cp-42", "note");
        // Code 10004 with message "unpaid" is expected to come out as the text "10004 fail
        // msg=unpaid", both in the sent event and in the stored row.
        AnalyzeUtils.report(app, 10004, 7, "unpaid", PurchasePlatformInfo.Platform.GOOGLEPLAY, info);

        List<AppsFlyerLib.Event> sent = events(AFSDKHelper.EVENT_PURCHASE_ERROR);
        assertEquals(1, sent.size());
        assertEquals("googleplay", sent.get(0).values.get(AFSDKHelper.KEY_PLATFORM));
        JSONObject report = new JSONObject((String) sent.get(0).values.get(AFSDKHelper.KEY_ERROR_INFO));
        assertEquals(10004, report.getInt("errorCode"));
        assertEquals("10004 fail msg=unpaid", report.getString("msg"));

        // Opens the database read-only by file path, so the check reads what really reached disk
        // rather than going through DBHelper's own code.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(DBHelper.DB_NAME).getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        // Row keys begin with the error code and a dash, so LIKE '10004-%' must match exactly one
        // row for this single report.
        try (Cursor cursor = db.rawQuery("SELECT " + DBHelper.COLUMN_DATA + " FROM " + DBHelper.TABLE_REPORT
                + " WHERE " + DBHelper.COLUMN_KEY + " LIKE ?", new String[]{"10004-%"})) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            JSONObject kept = new JSONObject(cursor.getString(0));
            assertEquals("gem_60", kept.getString("productId"));
            assertEquals("cp-42", kept.getString("cpOrderId"));
            assertEquals("10004 fail msg=unpaid", kept.getString("msg"));
        } finally {
            // Closed in finally so a failed assertion does not leave the database open for the
            // next test.
            db.close();
        }
    }

    // A platform the handler does not report for is dropped: nothing kept, nothing sent.
    @Test
    public void purchaseReportOfOtherPlatformIsDropped() {
        startGame();
        // For HUAWEI nothing is sent, and the database file is never even created, which shows the
        // report is dropped before any storage step.
        AnalyzeUtils.report(app, 10004, 7, "unpaid", PurchasePlatformInfo.Platform.HUAWEI, new PurchaseInfo());
        assertTrue(events(AFSDKHelper.EVENT_PURCHASE_ERROR).isEmpty());
        assertFalse(app.getDatabasePath(DBHelper.DB_NAME).exists());
    }

    // Job 2: a failed Google sign-in is reported by LoginManager.report.
    @Test
    public void failedLoginIsSentAsAppsFlyerEvent() throws Exception {
        startGame();
        // AUTH_FAIL_FLAG must come back as errorCode in the JSON, and GOOGLE_LOGIN_EVENTKEY must
        // appear as "google" under KEY_EVENT_KEY.
        LoginManager.report(app, LoginManager.AUTH_FAIL_FLAG, LoginManager.GOOGLE_LOGIN_EVENTKEY, "sign-in failed");

        List<AppsFlyerLib.Event> sent = events(AFSDKHelper.EVENT_LOGIN_ERROR);
        assertEquals(1, sent.size());
        assertEquals("google", sent.get(0).values.get(AFSDKHelper.KEY_EVENT_KEY));
        JSONObject report = new JSONObject((String) sent.get(0).values.get(AFSDKHelper.KEY_ERROR_INFO));
        assertEquals(LoginManager.AUTH_FAIL_FLAG, report.getInt("errorCode"));
        assertEquals("sign-in failed", report.getString("msg"));
    }

    // Job 3: one handler for both lookups, notFound for an unknown path, emptied and refilled.
    @Test
    public void routerAnswersOneHandlerAndIsRefilledAfterDestroy() {
        ActivityController<MainActivity> controller = startGame();
        RiverRouter router = RiverRouter.getInstance();

        // Lookup by interface type; the second lookup must return the very same instance, not a
        // new one.
        PurchaseAnalyzeHandler handler = router.navigation(PurchaseAnalyzeHandler.class);
        assertTrue(handler instanceof PurchaseAnalyzeHandlerImpl);
        assertSame(handler, router.navigation(PurchaseAnalyzeHandler.class));

        Recorder found = new Recorder();
        // Lookup by path and group reaches the same instance as lookup by type, calling onFound
        // and then onSuccess in that order.
        assertSame(handler, new Card("/purchase/analyze", "purchase").navigation(app, found));
        assertEquals(Arrays.asList("onFound", "onSuccess"), found.calls);
        assertSame(handler, found.card.getServices());

        Recorder unknownPath = new Recorder();
        // An unknown path in a known group and an unknown group both give null and only notFound,
        // never error.
        assertNull(new Card("/purchase/none", "purchase").navigation(app, unknownPath));
        Recorder unknownGroup = new Recorder();
        assertNull(new Card("/shop/none", "shop").navigation(app, unknownGroup));
        assertEquals(Arrays.asList("notFound"), unknownPath.calls);
        assertEquals(Arrays.asList("notFound"), unknownGroup.calls);

        // Tearing the activity down must empty all four static maps, after which a type lookup
        // finds nothing until the next start.
        controller.pause().stop().destroy();
        assertTrue(RouterCenter.groupsIndex.isEmpty() && RouterCenter.routes.isEmpty()
                && RouterCenter.services.isEmpty() && RouterCenter.servicesIndex.isEmpty());
        assertNull(router.navigation(PurchaseAnalyzeHandler.class));

        // A fresh start registers the purchase group again, and type lookup works once more.
        startGame();
        assertTrue(RouterCenter.groupsIndex.containsKey("purchase"));
        assertTrue(router.navigation(PurchaseAnalyzeHandler.class) instanceof PurchaseAnalyzeHandlerImpl);
    }

    // The lookups these rest on: a group is loaded on first use and once; a service is created once.
    @Test
    public void groupLoadsOnceAndServiceIsCreatedOnce() {
        RiverRouter router = RiverRouter.getInstance();
        // Destroy then init without any activity: routes stay empty until the first lookup loads
        // them.
        router.destroy();
        router.init(app);
        assertTrue(RouterCenter.routes.isEmpty());

        Card first = new Card("/purchase/analyze", "purchase");
        // After the first path lookup the group has left groupsIndex while its path is in routes,
        // so a group is loaded once and its index entry dropped.
        Object service = first.navigation(app);
        assertFalse(RouterCenter.groupsIndex.containsKey("purchase"));
        assertTrue(RouterCenter.routes.containsKey("/purchase/analyze"));
        assertEquals(RouteType.CUSTOM_SERVICE, first.getType());
        assertEquals(PurchaseAnalyzeHandlerImpl.class, first.getDestination());

        // A second path lookup and a type lookup share one instance, and services holds a single
        // entry.
        assertSame(service, new Card("/purchase/analyze", "purchase").navigation(app));
        assertSame(service, router.navigation(PurchaseAnalyzeHandler.class));
        assertEquals(1, RouterCenter.services.size());
        // A new card given 0x10 reports exactly 0x10, so a card starts with no flags set.
        assertEquals(0x10, new Card("/purchase/analyze", "purchase").addFlags(0x10).getFlags()); // none given before
    }
}
