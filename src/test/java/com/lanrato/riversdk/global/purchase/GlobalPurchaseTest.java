package com.lanrato.riversdk.global.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PurchaseScreenActivity;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.CoreTestSupport;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.purchase.PurchaseAction;
import com.lanrato.riversdk.core.purchase.actions.ActionChain;
import com.lanrato.riversdk.core.purchase.actions.DeliverAction;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.activity.GooglePlayV3Activity;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.sylavik.gymc.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import riverserver.PurchaseRoutes;
import riverserver.RiverServer;

/**
 * Issue 6: Google Play purchases as the game asks for them, against the Play Store stand-in
 * (unpaid unless a test sets it paid) and the server stand-in. Each test does the Android host's
 * part: it starts the carrier activity it was asked to start, the purchase screen, hands the
 * screen's result back to the carrier and closes the carrier once it has finished.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalPurchaseTest {

    private Application app;
    private MainActivity game;
    private InAppBillingService store;
    private final List<ActivityController<GooglePlayV3Activity>> carriers = new ArrayList<>();
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        RiverServer.start();
        ShadowLog.stream = new PrintStream(log, true);
        app = RuntimeEnvironment.getApplication();
        start();
        useStore(new InAppBillingService(app));
        UnityPlayer.messages.clear();
    }

    /** A start of the game: a new activity, and the singletons that keep a login go. */
    private void start() throws Exception {
        CoreTestSupport.resetSingletons();
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(game).clearNextStartedActivities(); // the storage permission prompt
    }

    @After
    public void closeCarriers() {
        for (ActivityController<GooglePlayV3Activity> carrier : carriers) {
            carrier.pause().stop().destroy();
        }
        carriers.clear();
    }

    // Job 1: unpaid, the chain ends in the store's cancel; a second Pay at once is dropped.
    @Test
    public void pay_unpaid_failsWithTheCancelCode_andClosesTheCarrier_secondFastPayDropped() throws Exception {
        guestLogin();
        pay("gem_1");
        game.Pay("cp-gem_1", "item", "gold", "", "role1", "Role One", 10, 1, 1, "gem_1");
        idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertNull(shadowOf(game).getNextStartedActivity());
        ActivityController<GooglePlayV3Activity> carrier = carrier(intent);

        answer(carrier, screen(carrier));
        assertTrue(unity("OnPayBackFailed").startsWith("code:10000;msg:User canceled."));
        assertTrue(carrier.get().isFinishing());
        close(carrier);
    }

    // Job 1, logged out: the login hint and nothing else.
    @Test
    public void pay_loggedOut_onlyToasts() throws Exception {
        pay("gem_1");
        assertEquals(app.getString(ResourceUtils.getStringId(app, "g1_toast_login_info")), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
        assertNull(message("OnPayBackFailed"));
        assertNull(message("OnPayBackSuccess"));
    }

    // Job 2: paid, each purchase is consumed and delivered once; the first purchase is reported once.
    @Test
    public void pay_paid_isConsumedAndDelivered_firstPurchaseReportedOnce() throws Exception {
        guestLogin();
        useStore(new PaidStore(app));
        for (String sku : new String[] {"gem_1", "gem_2"}) {
            UnityPlayer.messages.clear();
            pay(sku);
            ActivityController<GooglePlayV3Activity> carrier = carrier();
            String orderId = answer(carrier, screen(carrier));
            assertEquals("成功发起充值", unity("OnPayBackSuccess"));
            assertTrue(carrier.get().isFinishing());
            close(carrier);
            assertTrue(PurchaseRoutes.order(orderId).delivered);
        }
        assertEquals(0, owned("inapp"));
        assertEquals(1, log.toString().split("logEvent first_purchase", -1).length - 1);
    }

    // Job 3: a subscription runs the subscription chain to the same ends, and is not consumed.
    @Test
    public void subscription_paid_isDelivered_andStaysOwned() throws Exception {
        guestLogin();
        useStore(new PaidStore(app));
        Result result = subscribe("vip_month");
        ActivityController<GooglePlayV3Activity> carrier = carrier();
        String orderId = answer(carrier, screen(carrier));
        waitFor(() -> result.code != null);
        assertEquals(1, (int) result.code);
        assertEquals("vip_month", result.params.get("productId"));
        assertTrue(PurchaseRoutes.order(orderId).delivered);
        assertEquals(1, owned("subs"));
    }

    // Job 4: a paid purchase whose result never came back is found before the next purchase and
    // delivered; the game hears the product delivered, and no purchase screen opens for the new one.
    @Test
    public void unconsumedPurchase_isDeliveredBeforeTheNextOne() throws Exception {
        guestLogin();
        useStore(new PaidStore(app));
        pay("gem_old");
        ActivityController<GooglePlayV3Activity> first = carrier();
        String oldOrder = orderId(screen(first));
        close(first);

        Result result = new Result();
        waitOutFastClick();
        new GlobalSDKApi().sqSDKInAppPurchase(game, "role1", "Role One", "10", "s1", "gem_new", "cp2", "", result);
        ActivityController<GooglePlayV3Activity> carrier = carrier();
        waitFor(() -> result.code != null);
        assertEquals(1, (int) result.code);
        assertEquals("gem_old", result.params.get("productId"));
        assertTrue(PurchaseRoutes.order(oldOrder).delivered);
        assertNull(shadowOf(carrier.get()).getLastIntentSenderRequest());
        assertEquals(0, owned("inapp"));
    }

    // Job 4: a delivery the server refuses (the order was delivered already: the store could not
    // consume it) goes to the resupply dialog; its resend is refused again and the game hears why.
    @Test
    public void refusedDelivery_showsResupplyDialog_resendRefusedAgain() throws Exception {
        useStore(new PaidStore(app) {
            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                return 6;
            }
        });
        guestLogin();
        pay("gem_1");
        ActivityController<GooglePlayV3Activity> first = carrier();
        answer(first, screen(first));
        unity("OnPayBackSuccess");
        close(first);

        UnityPlayer.messages.clear();
        pay("gem_2");
        carrier();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("code:10001;msg:the order has been delivered", unity("OnPayBackFailed"));
    }

    // Job 4: several deliveries that fail are kept, and the next role report resends them; each
    // one the server accepts is dropped.
    @Test
    public void severalFailedDeliveries_areKept_andResentAtTheNextRoleReport() throws Exception {
        guestLogin();
        useStore(new PaidStore(app));
        // Two purchases reach the store's screen before either is paid; both are paid, and the
        // app dies before either result comes back.
        pay("gem_a");
        ActivityController<GooglePlayV3Activity> first = carrier();
        Intent firstScreen = awaitScreen(first);
        pay("gem_b");
        ActivityController<GooglePlayV3Activity> second = carrier();
        List<String> orders = Arrays.asList(orderId(runScreen(firstScreen)), orderId(screen(second)));
        close(first);
        close(second);
        RiverServer.stop();
        try {
            pay("gem_c");
            carrier();
            assertTrue(unity("OnPayBackFailed").startsWith("code:10001;"));
        } finally {
            RiverServer.start();
        }
        assertFalse(PurchaseRoutes.order(orders.get(0)).delivered);

        game.SetServerInfo("s1", "Server 1");
        game.SetRoleInfo(1, "role1", "Role One", "10", "0", "", "0", "0", "0", "0", 0);
        waitFor(() -> PurchaseRoutes.order(orders.get(0)).delivered && PurchaseRoutes.order(orders.get(1)).delivered);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("2 delivered, 0 kept"));
        assertEquals(0, owned("inapp"));
    }

    // Job 4: one delivery that fails shows the resupply dialog; the game dies before the player
    // answers it, and the role report after a new start delivers that order.
    @Test
    public void oneFailedDelivery_dialogNeverAnswered_isDeliveredAtTheRoleReportOfANewStart() throws Exception {
        String order = failedDeliveryInTheDialog();
        closeCarriers();
        start();
        guestLogin();
        game.SetServerInfo("s1", "Server 1");
        game.SetRoleInfo(1, "role1", "Role One", "10", "0", "", "0", "0", "0", "0", 0);
        waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("1 delivered, 0 kept"));
        assertTrue(PurchaseRoutes.order(order).delivered);
    }

    // Job 4: a Resend from the dialog that the server accepts delivers the order and keeps no
    // record, so the next role report resends nothing.
    @Test
    public void oneFailedDelivery_resendAccepted_keepsNoRecord() throws Exception {
        String order = failedDeliveryInTheDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("成功发起充值", unity("OnPayBackSuccess"));
        assertTrue(PurchaseRoutes.order(order).delivered);

        game.SetServerInfo("s1", "Server 1");
        game.SetRoleInfo(1, "role1", "Role One", "10", "0", "", "0", "0", "0", "0", 0);
        waitFor(() -> log.toString().contains("sqSDKReportServerCode"));
        assertFalse(log.toString().contains("showReInGameResupplyDialog"));
    }

    // Job 5: two SKUs answer code 1 with each one's details; an empty list answers code 0.
    @Test
    public void skuDetails_twoSkus_andEmptyList() throws Exception {
        Result result = new Result();
        new GlobalSDKApi().sqSDKRequestGoogleSkuDetail(game, Arrays.asList("gem_1", "gem_2"), result);
        waitFor(() -> result.code != null);
        assertEquals(1, (int) result.code);
        assertEquals("gem_1", new JSONObject(result.params.get("gem_1")).getString("productId"));
        assertEquals("gem_2", new JSONObject(result.params.get("gem_2")).getString("productId"));

        Result empty = new Result();
        new GlobalSDKApi().sqSDKRequestGoogleSkuDetail(game, new ArrayList<String>(), empty);
        assertEquals(0, (int) empty.code);
        assertEquals("the skuList is empty!", empty.params.get("msg"));
    }

    // Job 5 beside job 2: a product-details request while a paid purchase waits for the store
    // leaves that purchase its helper; the purchase is delivered.
    @Test
    public void skuDetails_whileAPaidPurchaseWaits_purchaseIsDelivered() throws Exception {
        guestLogin();
        useStore(new PaidStore(app));
        pay("gem_1");
        ActivityController<GooglePlayV3Activity> carrier = carrier();
        Intent screen = awaitScreen(carrier);
        Result details = new Result();
        new GlobalSDKApi().sqSDKRequestGoogleSkuDetail(game, Arrays.asList("gem_2"), details);
        waitFor(() -> details.code != null);
        assertEquals(1, (int) details.code);

        String orderId = answer(carrier, runScreen(screen));
        assertEquals("成功发起充值", unity("OnPayBackSuccess"));
        assertTrue(PurchaseRoutes.order(orderId).delivered);
    }

    // Branch: back on the carrier cancels the chain at its next step.
    @Test
    public void backOnTheCarrier_cancelsMidChain() throws Exception {
        guestLogin();
        pay("gem_1");
        ActivityController<GooglePlayV3Activity> carrier = Robolectric.buildActivity(GooglePlayV3Activity.class,
                shadowOf(game).getNextStartedActivity()).create();
        carrier.get().onBackPressed();
        assertEquals("code:-1;msg:" + app.getString(ResourceUtils.getStringId(app, "r1_user_cancel")), unity("OnPayBackFailed"));
        assertTrue(carrier.get().isFinishing());
        carrier.destroy();
    }

    // Branch: a cancelled chain whose activity is gone (collected) by its next step still answers the cancel.
    @Test
    public void cancelledChain_activityCollected_listenerHearsTheCancel() {
        final List<String> heard = new ArrayList<>();
        PurchaseAction action = new PurchaseAction().setPurchaseListener(new PurchaseListener<Bundle>() {
            @Override public void onSuccess(Bundle response) { heard.add("success"); }
            @Override public void onFailure(int errorCode, String errorMsg) { heard.add("failure"); }
            @Override public void onError(int errorcode, String errormsg, Map<String, Object> ext) { heard.add("error"); }
            @Override public void onCancel() { heard.add("cancel"); }
        });
        action.setCancel(true);
        ActionChain chain = new ActionChain(game, new ArrayList<>(Arrays.asList(new DeliverAction("DeliverAction"))), 0, null, action);
        chain.weakReference.clear();
        chain.proceed(null);
        assertEquals(Arrays.asList("cancel"), heard);
    }

    // Branch: the server refuses the order id (a token no longer valid); the chain stops there.
    @Test
    public void orderIdRefused_stopsBeforeTheStore() throws Exception {
        guestLogin();
        UserInformation.getInstance().setLoginToken("stale-token");
        pay("gem_1");
        ActivityController<GooglePlayV3Activity> carrier = carrier();
        assertEquals("code:10003;msg:please log in first", unity("OnPayBackFailed"));
        assertNull(shadowOf(carrier.get()).getLastIntentSenderRequest());
    }

    // Branch: a SKU the store does not know fails after the query's one retry.
    @Test
    public void unknownSku_failsWithProductNotExists() throws Exception {
        useStore(new InAppBillingService(app) {
            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
                Bundle answer = new Bundle();
                answer.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
                return answer;
            }
        });
        guestLogin();
        pay("gem_unknown");
        carrier();
        assertEquals("code:10004;msg:" + app.getString(ResourceUtils.getStringId(app, "r1_gp_product_id_not_exists")),
                unity("OnPayBackFailed"));
    }

    // Branch: no subscriptions on the device; and when the subscription query fails, the details
    // cached by an earlier query carry the chain on to the store.
    @Test
    public void subscriptions_unsupported_andCachedDetailsFallback() throws Exception {
        final boolean[] broken = {false};
        useStore(new InAppBillingService(app) {
            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
                if ("subs".equals(type) && broken[0]) {
                    Bundle answer = new Bundle();
                    answer.putInt("RESPONSE_CODE", 6);
                    return answer;
                }
                return super.getSkuDetails(apiVersion, packageName, type, skus);
            }
        });
        guestLogin();
        Result first = subscribe("vip_month");
        ActivityController<GooglePlayV3Activity> carrier = carrier();
        answer(carrier, screen(carrier));
        waitFor(() -> first.code != null);
        assertEquals(10000, (int) first.code);
        close(carrier);

        broken[0] = true;
        Result second = subscribe("vip_month");
        carrier = carrier();
        answer(carrier, screen(carrier));
        waitFor(() -> second.code != null);
        assertEquals(10000, (int) second.code);
        close(carrier);

        useStore(new InAppBillingService(app) {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return "subs".equals(type) ? 3 : super.isBillingSupported(apiVersion, packageName, type);
            }
        });
        Result unsupported = subscribe("vip_month");
        carrier();
        waitFor(() -> unsupported.code != null);
        assertEquals(10011, (int) unsupported.code);
        assertEquals(app.getString(ResourceUtils.getStringId(app, "r1_gp_subscriptions_are_not_available")), unsupported.params.get("msg"));
    }

    /**
     * A paid purchase whose result never came back, found by the next Pay while the server is
     * down: its delivery fails and the resupply dialog shows. Returns its order id.
     */
    private String failedDeliveryInTheDialog() throws Exception {
        guestLogin();
        useStore(new PaidStore(app));
        pay("gem_a");
        ActivityController<GooglePlayV3Activity> first = carrier();
        String order = orderId(screen(first));
        close(first);
        RiverServer.stop();
        try {
            pay("gem_b");
            carrier();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            RiverServer.start();
        }
        assertFalse(PurchaseRoutes.order(order).delivered);
        return order;
    }

    /** The store stand-in as a paid purchase finds it: its purchase screen pays. */
    private static class PaidStore extends InAppBillingService {
        PaidStore(Context context) {
            super(context);
        }

        @Override
        protected boolean paid() {
            return true;
        }
    }

    private static final class Result extends SDKCallback {
        volatile Integer code;
        Map<String, String> params = new HashMap<>();

        @Override
        public void onResult(int statusCode, Map<String, String> map) {
            params = map;
            code = statusCode;
        }
    }

    private void useStore(InAppBillingService service) {
        store = service;
        shadowOf(app).setComponentNameAndServiceForBindService(InAppBillingService.COMPONENT, service);
    }

    private void guestLogin() throws Exception {
        Result result = new Result();
        new GlobalSDKApi().sqSDKGuestLogin(game, result);
        waitFor(() -> result.code != null);
        assertEquals(1, (int) result.code);
    }

    /** The fast-click window (a second) of an earlier purchase call is let pass first. */
    private static void waitOutFastClick() throws InterruptedException {
        Thread.sleep(1100);
    }

    /** Pay as Unity calls it. */
    private void pay(String sku) throws InterruptedException {
        waitOutFastClick();
        game.Pay("cp-" + sku, "item", "gold", "", "role1", "Role One", 10, 1, 1, sku);
        idle();
    }

    private Result subscribe(String sku) throws InterruptedException {
        Result result = new Result();
        waitOutFastClick();
        new GlobalSDKApi().sqSDKInAppPurchase(game, "role1", "Role One", "10", "s1", sku, "cp1", "", "", 2, result);
        return result;
    }

    /** Starts the carrier activity the SDK asked for; the purchase starts as it is created. */
    private ActivityController<GooglePlayV3Activity> carrier() {
        return carrier(shadowOf(game).getNextStartedActivity());
    }

    private ActivityController<GooglePlayV3Activity> carrier(Intent intent) {
        assertEquals(GooglePlayV3Activity.class.getName(), intent.getComponent().getClassName());
        ActivityController<GooglePlayV3Activity> carrier = Robolectric.buildActivity(GooglePlayV3Activity.class, intent).setup();
        carriers.add(carrier);
        return carrier;
    }

    /** Closes the carrier as Android does (destroys it); the purchase's end or the app's death. */
    private void close(ActivityController<GooglePlayV3Activity> carrier) {
        carriers.remove(carrier);
        carrier.pause().stop().destroy();
    }

    /** Starts the purchase screen the carrier asked for; it answers at once. */
    private ShadowActivity screen(ActivityController<GooglePlayV3Activity> carrier) throws InterruptedException {
        return runScreen(awaitScreen(carrier));
    }

    /** The purchase screen's intent, once the carrier has asked for it. */
    private Intent awaitScreen(ActivityController<GooglePlayV3Activity> carrier) throws InterruptedException {
        waitFor(() -> shadowOf(carrier.get()).getLastIntentSenderRequest() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static ShadowActivity runScreen(Intent intent) {
        return shadowOf(Robolectric.buildActivity(PurchaseScreenActivity.class, intent).create().get());
    }

    /** Hands the screen's result to the carrier; returns the purchase's order id (paid) or null. */
    private String answer(ActivityController<GooglePlayV3Activity> carrier, ShadowActivity screen) throws Exception {
        int requestCode = shadowOf(carrier.get()).getLastIntentSenderRequest().requestCode;
        shadowOf(carrier.get()).callOnActivityResult(requestCode, screen.getResultCode(), screen.getResultIntent());
        return orderId(screen);
    }

    /** The SDK server's order id, which the paid purchase data carry as developer payload. */
    private static String orderId(ShadowActivity screen) throws Exception {
        String data = screen.getResultIntent().getStringExtra("INAPP_PURCHASE_DATA");
        return data == null ? null : new JSONObject(data).getString("developerPayload");
    }

    private int owned(String type) throws Exception {
        return store.getPurchases(3, app.getPackageName(), type, null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").size();
    }

    private static String unity(String method) throws InterruptedException {
        waitFor(() -> message(method) != null);
        return message(method);
    }

    private static String message(String method) {
        for (String[] message : UnityPlayer.messages) {
            if (message[1].equals(method)) {
                return message[2];
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done, for at most about ten seconds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
