/*
 * Runs RiverSDKApi("global") against RiverServer and checks what init answers, what it reports and
 * what it shows. setUp starts the server, clears the SDK singletons and builds a plain Activity
 * for each test. CoreRoutes' static fields are shared with the server: latestVersion decides
 * whether an update is offered, and installs collects every install report received. initCallback
 * copies each answer into initCode and initInfo, which the init tests read.
 */
package com.lanrato.riversdk.core;

import static com.lanrato.riversdk.core.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.config.SDKConfig;
import com.lanrato.riversdk.core.login.dao.LoginDao;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.global.constant.GlobalUrlConstant;
import com.sylavik.gymc.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import riverserver.CoreRoutes;
import riverserver.RiverServer;

/** Issue 3, jobs 1, 2 and 4: init, the lifecycle and the version check, as MainActivity runs them. */
@RunWith(RobolectricTestRunner.class)
public class RiverSDKApiTest {

    private Activity activity;
    private final Map<String, String> initInfo = new HashMap<>();
    /**
     * Stays -9 until the callback runs; the first test reads it right after sqSDKInit returns,
     * without waiting, so it expects the answer within that call.
     */
    private int initCode = -9;

    private final SDKCallback initCallback = new SDKCallback() {
        @Override
        public void onResult(int code, Map<String, String> params) {
            initCode = code;
            // putAll accumulates, so a second init only overwrites the same keys.
            initInfo.putAll(params);
        }
    };

    @Before
    public void setUp() throws Exception {
        RiverServer.start();
        // Without this the singletons would keep the previous test's context and values.
        CoreTestSupport.resetSingletons();
        // Version 1 is taken as current, so no update dialog is expected unless a test raises it.
        CoreRoutes.latestVersion = 1;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The field is static and outlives the test; a test that set 2 would otherwise show the
        // dialog in later ones.
        CoreRoutes.latestVersion = 1;
    }

    /**
     * The report is sent in the background; the SDK's mark in these preferences is what the test
     * polls to know it is done.
     */
    private boolean installReported() {
        return "1".equals(activity.getSharedPreferences("riversdk_ad", Context.MODE_PRIVATE)
                .getString("install_reported", ""));
    }

    // Job 1, and job 4 without a newer version: no update dialog.
    @Test
    public void init_answersTheGameInfo_reportsTheInstallOnce() throws Exception {
        // The list is static and keeps earlier tests' reports, so the new report is found at this
        // index.
        int installs = CoreRoutes.installs.size();
        RiverSDKApi api = new RiverSDKApi("global");
        api.sqSDKInit(activity, initCallback);

        assertEquals(1, initCode);
        assertEquals("com.sylavik.gymc", initInfo.get("packageName"));
        assertEquals(SDKConfig.PRODUCTID, initInfo.get("gid"));
        assertEquals("1001", initInfo.get("pid"));
        assertEquals(SDKConfig.PTCODE, initInfo.get("ptCode"));
        assertEquals("android", initInfo.get("device"));
        assertEquals("googleplay", initInfo.get("channelId"));
        assertEquals(RiverServer.BASE, GlobalUrlConstant.SLD);
        assertEquals(SDKConfig.GAMECODE, SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE"));

        assertTrue(waitFor(this::installReported, 10000));
        assertEquals(installs + 1, CoreRoutes.installs.size());
        Map<String, String> install = CoreRoutes.installs.get(installs);
        assertEquals(SDKConfig.PRODUCTID, install.get("gameId"));
        assertEquals(SDKConfig.GAMECODE, install.get("gameCode"));
        // The report carries the game's ids but no "url" key.
        assertFalse(install.containsKey("url"));

        // A second init must neither report again nor show a dialog; waitFor returning false after
        // 1.5 s proves that nothing came.
        api.sqSDKInit(activity, initCallback);
        assertFalse(waitFor(() -> CoreRoutes.installs.size() > installs + 1
                || ShadowAlertDialog.getLatestAlertDialog() != null, 1500));
    }

    // Job 4: a newer version on the server shows the update dialog; its button opens the store.
    @Test
    public void init_newerVersionOnServer_showsUpdateDialogThatOpensTheStore() throws Exception {
        CoreRoutes.latestVersion = 2;
        new RiverSDKApi("global").sqSDKInit(activity, initCallback);

        // The dialog only appears after the version check answers, hence the wait.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertEquals(text("g1_sdk_update_dialog_text"), shadow.getTitle().toString());
        assertEquals(text("g1_sdk_update_message"), shadow.getMessage().toString());
        assertEquals(text("g1_sdk_update_btn_text"), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's queued work so the store activity has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertNotNull(store);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link names the game by its package in the "id" query parameter.
        assertEquals("com.sylavik.gymc", store.getData().getQueryParameter("id"));
    }

    // Job 2: MainActivity hands its lifecycle on. onCreate keeps the deep link it was opened
    // with, onDestroy ends the session but keeps the settings, onResume reloads the SDK data.
    @Test
    public void lifecycle_deepLinkKept_destroyEndsSession_resumeReloads() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gymc://open?from=mail"));
        // setup runs onCreate, onStart and onResume with the link as the launch intent.
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class, link).setup();
        assertEquals("gymc://open?from=mail", UserInformation.getInstance().getDeepLinkURL());

        Context app = activity.getApplicationContext();
        new LoginDao().saveLoginData(app, UserType.ANYNOMOUS_TYPE, "100001", "", "token", "1");
        // Saving the login data alone is enough for getLoginStatus to report true.
        assertTrue(UserInformation.getInstance().getLoginStatus());
        String language = new LoginDao().getAppLanguage(app);
        assertFalse(language.isEmpty());

        game.pause().stop().destroy();
        assertFalse(UserInformation.getInstance().getLoginStatus());
        assertEquals("", UserInformation.getInstance().getUserId());
        assertEquals(language, new LoginDao().getAppLanguage(app));

        // Emptied first so that the value checked below can only come from onResume's reload.
        SDKInformation.getInstance().getMetaDataBundle().clear();
        new RiverSDKApi("global").onResume(activity);
        assertEquals("1001", SDKInformation.getInstance().getMetaDataBundle().getStringData("RiverSDK.Pid"));
    }

    /**
     * Looks a string resource up by name; an unknown name gives id 0, and getString then throws
     * Resources.NotFoundException.
     */
    private String text(String name) {
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }
}
