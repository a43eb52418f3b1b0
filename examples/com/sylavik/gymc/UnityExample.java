/*
 * Drives a whole game session as one Robolectric test, one step after another on the main looper.
 * Each bridge call on MainActivity is followed either by await, which polls UnityPlayer.messages
 * for a callback name, or by idle, which runs what is queued on the main looper. The screens the
 * SDK asks for are found by started, which drains the application's queue of started-activity
 * intents, and are then built with Robolectric so their own code runs. waitFor is the shared clock
 * for all waits. The steps rely on their order: each later call assumes the earlier callback has
 * already arrived.
 */
package com.sylavik.gymc;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PurchaseScreenActivity;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.purchase.activity.GooglePlayV3Activity;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.permission.PermissionActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import riverserver.RiverServer;

/**
 * The start: plays Unity's part under Robolectric. It starts the River server stand-in, registers
 * the Play Store stand-in, builds MainActivity and calls its bridge methods in a game's order,
 * doing the Android host's and the player's part (starting the activities the SDK asks for,
 * answering the permission prompt, the privacy page's script, typing an account, delivering the
 * purchase screen's result). UnityPlayer prints every UnitySendMessage as it arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void play() throws Exception {
        RiverServer.start();
        // Makes a bindService to InAppBillingService.COMPONENT connect to this instance; without
        // it the purchase step has no billing service to reach.
        shadowOf(app).setComponentNameAndServiceForBindService(InAppBillingService.COMPONENT, new InAppBillingService(app));
        // setup() runs create, start, resume and makes the activity visible, so its lifecycle
        // hooks have run before any bridge call.
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("OnXgRegisterSuc");

        game.Init();
        // Init opens PermissionActivity, and OnInitSuccess is awaited only after that prompt has
        // been answered here.
        grantStorage();
        await("OnInitSuccess");

        game.Login();
        // Lets the login call post its privacy dialog before the dialog is read back as the latest
        // one.
        idle();
        Dialog privacy = ShadowDialog.getLatestDialog();
        view(privacy.getWindow().getDecorView(), "btn_accept").performClick();
        // The first child of this container is taken to be the WebView that holds the privacy
        // page.
        ViewGroup page = (ViewGroup) view(privacy.getWindow().getDecorView(), "fl_content_view");
        // The privacy page's script answers the Accept by calling the bridge.
        ((SDKJSMethod) shadowOf((WebView) page.getChildAt(0)).getJavascriptInterface("sdkCtrl"))
                .callNativeMethod("viewProtocolFinish", "{}");
        // Building the login screen from the intent the SDK sent gives it the extras it was
        // started with.
        Activity screen = Robolectric.buildActivity(SDKLoginActivity.class, started(SDKLoginActivity.class)).setup().get();
        view(screen.getWindow().getDecorView(), "btn_register").performClick();
        // The register form is found by its tag, since it holds its own btn_register, an id name
        // the login screen also uses.
        View form = screen.getWindow().getDecorView().findViewWithTag("GlobalRegisterView");
        ((EditText) view(form, "et_account")).setText("player" + System.currentTimeMillis());
        ((EditText) view(form, "et_password")).setText("secret1");
        ((EditText) view(form, "et_confirm_password")).setText("secret1");
        view(form, "btn_register").performClick();
        await("OnLoginSuccess");

        game.SetServerInfo("1", "Server 1");
        idle();
        game.SetRoleInfo(0, "role1", "Hero", "10", "0", "", "0", "0", "0", "0", 0);
        idle();
        game.Pay("pay1", "Gems", "USD", "", "role1", "Hero", 10, 100, 1, "gem_100");
        // Pay starts GooglePlayV3Activity, which launches the purchase through an IntentSender;
        // the wait below lasts until that request is recorded.
        Activity carrier = Robolectric.buildActivity(GooglePlayV3Activity.class, started(GooglePlayV3Activity.class)).setup().get();
        ShadowActivity shadowCarrier = shadowOf(carrier);
        waitFor(() -> shadowCarrier.getLastIntentSenderRequest() != null);
        // The result code and intent of PurchaseScreenActivity are handed back to the carrier as
        // the answer to its IntentSender request code.
        ShadowActivity store = shadowOf(Robolectric.buildActivity(PurchaseScreenActivity.class,
                started(PurchaseScreenActivity.class)).create().get());
        shadowCarrier.callOnActivityResult(shadowCarrier.getLastIntentSenderRequest().requestCode,
                store.getResultCode(), store.getResultIntent());
        await("OnPayBackFailed");

        game.OpenAccountCenter();
        idle();
        // The account center is a WebViewActivity; pressing back closes it, and idle runs what
        // that posts.
        Activity center = Robolectric.buildActivity(WebViewActivity.class, started(WebViewActivity.class)).setup().get();
        idle();
        center.onBackPressed();
        idle();

        game.SetTag("vip");
        game.AddXGLocalNotification("Energy", "Your energy is full", "20991231", "09", "30");
        game.openDownload();
        // isDownloadFinished is polled under the same limit of about 20 seconds as the callbacks.
        waitFor(game::isDownloadFinished);
        System.out.println("download progress " + game.getDownloadProgress());

        game.ChangeAccount();
        await("OnInGameLogoutSucc");
    }

    /** The player grants storage at the permission prompt the game opened. */
    private void grantStorage() {
        PermissionActivity prompt = Robolectric.buildActivity(PermissionActivity.class, started(PermissionActivity.class)).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(prompt).getLastRequestedPermission();
        // The permissions are granted on the application first, so a later permission check agrees
        // with the result delivered below.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // One PERMISSION_GRANTED for each requested permission, because onRequestPermissionsResult
        // pairs the two arrays by index.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        prompt.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The last activity of that class the app asked Android to start, waited for. */
    private Intent started(Class<? extends Activity> type) {
        // A one-element array lets the lambda keep the match, since a captured local variable must
        // be effectively final.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each round drains every queued intent, so intents for other screens are used up, and
            // the last one of this class wins.
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    found[0] = intent;
                }
            }
            // found[0] is only ever overwritten, so a match from an earlier round still counts
            // when later rounds find nothing.
            return found[0] != null;
        });
        return found[0];
    }

    private static void await(String method) {
        // The second element of each message is the method name; messages are never cleared here,
        // so a callback that arrived earlier also satisfies a later await of the same name.
        waitFor(() -> UnityPlayer.messages.stream().anyMatch(m -> m[1].equals(method)));
    }

    private static View view(View root, String id) {
        // A name that does not exist gives id 0, and no view is likely to carry id 0, so the
        // caller would get null.
        return root.findViewById(ResourceUtils.getResourceId(root.getContext(), id));
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run with real time until done, for at most about 20 seconds. */
    private static void waitFor(BooleanSupplier done) {
        // 2000 rounds of about 10 ms each bound the wait at about 20 seconds, in looper time and
        // in real time alike.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                // The real sleep gives other threads time to post their results back to the main
                // looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // The check runs once more, because the last round before the limit may have made the
        // condition true.
        if (!done.getAsBoolean()) {
            throw new IllegalStateException("no answer in time");
        }
    }
}
