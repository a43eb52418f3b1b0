/*
 * Calls MainActivity's Unity-facing methods under Robolectric and reads the results from what the
 * libraries record. Those records are the UnityPlayer message and key-event lists,
 * AppsFlyerLib.events, XGPushManager's account, tags and local notifications, LebianSdk's state,
 * started intents and shadowed system services. setUp clears those records and marks both storage
 * permissions as never refused before each test. start() builds the activity; most tests call it
 * first because the activity's start-up sends the push token and sets the download progress, and
 * the volume, ringer and download tests rely on what it sets up. The permission tests pull the
 * PermissionActivity intent from the started activities with prompt() and play the player's answer
 * with answer().
 */
package com.sylavik.gymc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import com.appsflyer.AppsFlyerLib;
import com.excelliance.lebian.LebianSdk;
import com.lanrato.riversdk.permission.PermissionActivity;
import com.lanrato.riversdk.permission.PermissionLang;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.unity3d.player.UnityPlayer;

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
import org.robolectric.shadows.ShadowProcess;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import riverserver.RiverServer;

/** Issue 10: MainActivity's own jobs as Unity calls them, read from what Unity receives. */
@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {
    /**
     * The storage pair the prompt is expected to ask for; answer() checks that
     * WRITE_EXTERNAL_STORAGE is among the requested ones.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        RiverServer.start();
        app = RuntimeEnvironment.getApplication();
        UnityPlayer.messages.clear();
        UnityPlayer.injectedEvents.clear();
        AppsFlyerLib.events.clear();
        // A rationale flag of false at the start means the system sees the permission as never
        // refused; answer() changes it per test.
        for (String permission : STORAGE) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        }
    }

    private void start() {
        // The controller is kept so tests can later drive pause, stop, restart and destroy on the
        // same activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Each Unity message is recorded as object, method and text; this keeps only the text of
     * messages to the AndroidFunctionLinker object for the given method.
     */
    private static List<String> sent(String method) {
        List<String> texts = new ArrayList<>();
        for (String[] message : UnityPlayer.messages) {
            if (message[0].equals("AndroidFunctionLinker") && message[1].equals(method)) {
                texts.add(message[2]);
            }
        }
        return texts;
    }

    /** Every activity started since the last call. */
    private List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        // getNextStartedActivity consumes each intent, so a call drains the queue; tests call
        // started() to discard start-up intents before the step they check.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            intents.add(intent);
        }
        return intents;
    }

    /** The permission prompt opened since the last call, or null. */
    private PermissionActivity prompt() {
        Intent last = null;
        // When several prompts were started, the last one wins; a real PermissionActivity is built
        // from its intent so its request can be answered.
        for (Intent intent : started()) {
            if (intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(PermissionActivity.class.getName())) {
                last = intent;
            }
        }
        return last == null ? null : Robolectric.buildActivity(PermissionActivity.class, last).setup().get();
    }

    /** The player answers the system prompt; refusedBefore = the system would show a rationale. */
    private void answer(PermissionActivity prompt, boolean grant, boolean refusedBefore) {
        ShadowActivity.PermissionsRequest request = shadowOf(prompt).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // The rationale flag is set before the result is delivered, since it is what separates
        // "may ask again" (true) from "refused for good" (false) in the later tests.
        for (String permission : request.requestedPermissions) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, refusedBefore);
        }
        if (grant) {
            // Granting in the shadow before delivering the result makes any later permission check
            // see the grant.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same outcome, so the player grants or refuses the
        // whole pair.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        prompt.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /**
     * Only uploadType, slevel and speaklevel vary between calls; idle lets any posted report run
     * before levels() reads the events.
     */
    private void role(int uploadType, String slevel, String speaklevel) {
        activity.SetRoleInfo(7, "r1", "Hero", slevel, "100", "guild", "3", "t0", "t1", speaklevel, uploadType);
        idle();
    }

    /**
     * Collects the af_level value of every af_level_achieved event, in the order sent.
     */
    private static List<Object> levels() {
        List<Object> levels = new ArrayList<>();
        for (AppsFlyerLib.Event event : AppsFlyerLib.events) {
            if (event.name.equals("af_level_achieved")) {
                levels.add(event.values.get("af_level"));
            }
        }
        return levels;
    }

    // Job 1
    @Test
    public void startLogsRiverInitRegistersPushAndClearsLocalNotifications() {
        XGLocalMessage old = new XGLocalMessage();
        old.setTitle("old");
        XGPushManager.addLocalNotification(app, old);
        // The log stream is swapped only for the start, and restored in finally so later tests log
        // normally.
        PrintStream savedLog = ShadowLog.stream;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        ShadowLog.stream = new PrintStream(log, true);
        try {
            start();
        } finally {
            ShadowLog.stream = savedLog;
        }
        assertTrue(log.toString().contains("----------sqSDKInit-------------"));
        String token = XGPushConfig.getToken(app);
        assertFalse(token.isEmpty());
        // Start-up sends the token once, removes the notification added beforehand, and leaves the
        // download progress at -1 before any download is opened.
        assertEquals(Collections.singletonList(token), sent("OnXgRegisterSuc"));
        assertTrue(XGPushManager.getLocalNotifications(app).isEmpty());
        assertEquals(-1, activity.getDownloadProgress());
    }

    // Job 2: storage granted already
    @Test
    public void initWithStorageGrantedSucceedsWithoutPrompt() {
        shadowOf(app).grantPermissions(STORAGE);
        start();
        // Drains start-up intents and messages so that only what Init does is counted.
        started();
        UnityPlayer.messages.clear();
        activity.Init();
        idle();
        assertEquals(1, sent("OnInitSuccess").size());
        assertNull(prompt());
    }

    // Job 2: refused (may ask again) -> asked again on onStart and on Init(); granted there -> init.
    @Test
    public void refusedPromptIsRepeatedAndGrantInitialises() {
        start();
        PermissionActivity first = prompt();
        assertNotNull(first);
        // Refused with the rationale flag true, meaning the player may be asked again; no
        // OnInitSuccess yet.
        answer(first, false, true);
        assertTrue(sent("OnInitSuccess").isEmpty());

        // Going back through onStart must prompt again, first showing a dialog with the storage
        // group's rationale text; its positive button goes on to the request.
        controller.pause().stop().restart().resume();
        idle();
        PermissionActivity again = prompt();
        assertNotNull(again);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(PermissionLang.getInstance(app, Manifest.permission_group.STORAGE).getRationaleMsg(),
                shadowOf(rationale).getMessage().toString());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        answer(again, false, true);

        // Init() prompts as well; a grant this time gives exactly one OnInitSuccess and the prompt
        // finishes itself.
        activity.Init();
        idle();
        PermissionActivity third = prompt();
        assertNotNull(third);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        answer(third, true, true);
        assertEquals(1, sent("OnInitSuccess").size());
        assertTrue(third.isFinishing());
    }

    // Job 2: refused for good -> the denied-forever text, then never asked again.
    @Test
    public void promptRefusedForGoodIsNotRepeated() {
        start();
        PermissionActivity first = prompt();
        // Refused with the rationale flag false, meaning refused for good: the dialog shows the
        // denied-forever text and the negative button closes it.
        answer(first, false, false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(PermissionLang.getInstance(app, Manifest.permission_group.STORAGE).getDeniedForeverMsg(),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();

        // After that, neither Init() nor a restart opens a prompt, and init never succeeds.
        activity.Init();
        idle();
        controller.pause().stop().restart().resume();
        idle();
        assertNull(prompt());
        assertTrue(sent("OnInitSuccess").isEmpty());
    }

    // The prompt's texts: Simplified Chinese has the write-settings texts as the other full languages do.
    @Test
    public void simplifiedChineseHasTheWriteSettingsTexts() {
        // The default locale is JVM-wide, so it is restored in finally to keep other tests
        // unaffected.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            PermissionLang lang = PermissionLang.getInstance(app, Manifest.permission.WRITE_SETTINGS);
            assertEquals("权限申请", lang.getTitleText());
            assertNotNull(lang.getRationaleMsg());
            assertNotNull(lang.getDeniedMsg());
            assertNotNull(lang.getDeniedForeverMsg());
        } finally {
            Locale.setDefault(saved);
        }
    }

    // Job 3
    @Test
    public void volumeKeysLevelStreamsTellUnityAndReachThePlayer() {
        start();
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // With a maximum of 8, music at 2 and voice at 6 give 25, which matches the quieter
        // stream's share: 2 of 8 is 25 percent.
        shadowOf(am).setStreamMaxVolume(8);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 6, 0);
        assertEquals(25, activity.GetCurrMixVolume());

        KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // Volume up raises the quieter music stream to the voice level of 6 and tells Unity once.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
        idle();
        assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(1, sent("OnClickVolumeUp").size());

        // Music goes back to 2; volume down then lowers the louder voice stream from 6 to 2.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down));
        idle();
        assertEquals(2, am.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        assertEquals(1, sent("OnClickVolumeDown").size());

        KeyEvent release = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN);
        // Key up is also consumed, and all three key events reach Unity in the order they
        // happened.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, release));
        assertEquals(Arrays.asList(up, down, release), UnityPlayer.injectedEvents);

        am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Silent mode reads as not normal and normal mode as normal.
        assertFalse(activity.GetCurrRingerNormal());
        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        assertTrue(activity.GetCurrRingerNormal());
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        idle();
        assertEquals(1, sent("OnChangeRigerMode").size());

        // A destroyed activity hears the ringer no more.
        controller.pause().stop().destroy();
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        idle();
        assertEquals(1, sent("OnChangeRigerMode").size());
    }

    // The volume arithmetic's other branches: the louder music stream, and equal levels.
    @Test
    public void volumeArithmeticBranches() {
        start();
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(am).setStreamMaxVolume(8);
        // The mirror case: music louder at 6, voice at 2, still 25; volume up raises voice to 6,
        // and volume down then lowers music from 6 to 2.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 2, 0);
        assertEquals(25, activity.GetCurrMixVolume());
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        idle();
        assertEquals(6, am.getStreamVolume(AudioManager.STREAM_VOICE_CALL));

        am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 2, 0);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        idle();
        assertEquals(2, am.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Equal levels of 4 give 50 (4 of 8), and neither key changes either stream.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 4, 0);
        assertEquals(50, activity.GetCurrMixVolume());
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        idle();
        assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(4, am.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
    }

    // Job 4
    @Test
    public void pushAccountTokenTagsAndLocalNotifications() {
        start();
        activity.RegisterWithAccount("acc");
        idle();
        String token = activity.GetXGToken();
        // The token is sent twice: once at start-up and once more by RegisterWithAccount.
        assertEquals(Arrays.asList(token, token), sent("OnXgRegisterSuc"));
        assertEquals("acc", XGPushManager.getAccount(app));
        // UnRegisterAccount clears the stored account to null.
        activity.UnRegisterAccount();
        assertNull(XGPushManager.getAccount(app));

        activity.SetTag("vip");
        activity.SetTag("guild");
        activity.RemoveTag("vip");
        // Tags act as a set: adding two and removing one leaves only "guild".
        assertEquals(new HashSet<>(Collections.singletonList("guild")), XGPushManager.getTags(app));

        // Only the first call has date, hour and minute all filled; the fully empty call and the
        // one with an empty hour both end up with all three fields null.
        activity.AddXGLocalNotification("Raid", "starts", "20250101", "08", "30");
        activity.AddXGLocalNotification("Gift", "now", "", "", "");
        activity.AddXGLocalNotification("Half", "only", "20250101", "", "30");
        idle();
        List<XGLocalMessage> kept = XGPushManager.getLocalNotifications(app);
        assertEquals(3, kept.size());
        assertEquals(Arrays.asList("20250101", "08", "30"),
                Arrays.asList(kept.get(0).getDate(), kept.get(0).getHour(), kept.get(0).getMin()));
        for (XGLocalMessage unscheduled : kept.subList(1, 3)) {
            assertNull(unscheduled.getDate());
            assertNull(unscheduled.getHour());
            assertNull(unscheduled.getMin());
        }
        // ClearLocalNotification removes every stored notification.
        activity.ClearLocalNotification();
        idle();
        assertTrue(XGPushManager.getLocalNotifications(app).isEmpty());
    }

    // Job 5: the download opened rises to 100 through the callback registered in onCreate.
    @Test
    public void openedDownloadRisesToFinished() {
        start();
        assertFalse(activity.isDownloadFinished());
        activity.openDownload();
        idle();
        // Each STEP_MS of looper time moves progress forward: after one step it lies strictly
        // between 0 and 100, and twenty more steps reach 100 and finished.
        idleFor(LebianSdk.STEP_MS);
        int first = activity.getDownloadProgress();
        assertTrue(first > 0 && first < 100);
        idleFor(LebianSdk.STEP_MS);
        assertTrue(activity.getDownloadProgress() > first);
        idleFor(LebianSdk.STEP_MS * 20);
        assertEquals(100, activity.getDownloadProgress());
        assertTrue(activity.isDownloadFinished());
    }

    // Job 5: closeDownload stops it; QueryUpdate and DownloadFillRes reach Lebian.
    @Test
    public void closedDownloadStopsAndQueriesReachLebian() {
        start();
        activity.openDownload();
        idle();
        idleFor(LebianSdk.STEP_MS * 2);
        // After closeDownload, progress stays at its value through twenty more steps and never
        // counts as finished.
        activity.closeDownload();
        idle();
        int stopped = activity.getDownloadProgress();
        idleFor(LebianSdk.STEP_MS * 20);
        assertEquals(stopped, activity.getDownloadProgress());
        assertFalse(activity.isDownloadFinished());

        // QueryUpdate hands its tag to Lebian, and DownloadFillRes resumes the download so
        // progress passes the stopped value within one step.
        activity.QueryUpdate("res-v2");
        idle();
        assertEquals("res-v2", LebianSdk.getQueryTag(app));
        activity.DownloadFillRes();
        idle();
        idleFor(LebianSdk.STEP_MS);
        assertTrue(activity.getDownloadProgress() > stopped);
    }

    // Job 6
    @Test
    public void appsFlyerEventsAndRoleReports() {
        start();
        // AppsFlyerEvent sends one event carrying its single key and value.
        activity.AppsFlyerEvent("af_tutorial", "af_success", "yes");
        AppsFlyerLib.Event event = AppsFlyerLib.events.get(AppsFlyerLib.events.size() - 1);
        assertEquals("af_tutorial", event.name);
        assertEquals("yes", event.values.get("af_success"));

        activity.SetServerInfo("s1", "Server One");
        role(1, "12", "30");
        role(2, "12", "30");
        role(3, "12", "30");
        role(4, "12", "30");
        // uploadType 1 reports the role's level (speaklevel "30"), while types 2, 3 and 4 report
        // the fixed values 10002, 10003 and 10001.
        assertEquals(Arrays.asList("30", "10002", "10003", "10001"), levels());
    }

    // CRoleInfo's level: speaklevel when positive, else slevel; no server info drops the role.
    @Test
    public void roleLevelChoiceAndRoleWithoutServer() {
        start();
        // Without SetServerInfo the role sends no level event; with speaklevel "0" the level falls
        // back to slevel, "12".
        role(1, "12", "30");
        assertTrue(levels().isEmpty());
        activity.SetServerInfo("s1", "Server One");
        role(1, "12", "0");
        assertEquals(Collections.singletonList("12"), levels());
    }

    // Job 7: device queries
    @Test
    public void deviceQueries() {
        start();
        // A sticky broadcast with level 45 of scale 50 gives the percentage text "90".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        assertEquals("90", activity.MonitorBatteryState());

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 123456789L;
        shadowOf(am).setMemoryInfo(info);
        assertEquals(123456789L, activity.getAvailableMemory());
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo();
        // The only process listed has another pid, and the expected answer then is 0.
        other.pid = Process.myPid() + 1;
        shadowOf(am).setProcesses(Collections.singletonList(other));
        assertEquals(0, activity.getRunningAppProcessInfo());

        Locale saved = Locale.getDefault();
        try {
            // zh maps to 1, en to 2, th to 3 and vi to 4; fr has no entry of its own and gets 2,
            // the same as en.
            String[] languages = {"zh", "en", "th", "vi", "fr"};
            int[] expected = {1, 2, 3, 4, 2};
            for (int i = 0; i < languages.length; i++) {
                Locale.setDefault(new Locale(languages[i]));
                assertEquals(expected[i], activity.GetSystemLanguage());
            }
        } finally {
            Locale.setDefault(saved);
        }

        assertEquals("1001", activity.GetPid());
        assertEquals("2001", activity.GetGid());
        activity.SetTextToClipboard("copy me");
        assertEquals("copy me", activity.GetClipboardText());
    }

    // Job 7: the web page, low memory and the relaunch
    @Test
    public void openWebTrimMemoryAndRestart() throws Exception {
        start();
        started();
        // OpenWeb starts an ACTION_VIEW intent carrying the given address as its data.
        activity.OpenWeb("https://example.com/news");
        idle();
        Intent view = started().get(0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/news"), view.getData());

        // onTrimMemory forwards the trim level to Unity as text.
        activity.onTrimMemory(10);
        assertEquals(Collections.singletonList("10"), sent("OnLowMemoryWarning"));

        activity.restartApplication();
        idle();
        assertTrue(activity.isFinishing());
        // The relaunch runs on another thread, so the test polls the real clock every 10 ms for up
        // to 5 seconds until the process counts as killed.
        long deadline = System.currentTimeMillis() + 5000;
        while (!ShadowProcess.wasKilled(Process.myPid())) {
            if (System.currentTimeMillis() > deadline) {
                fail("the relaunch thread did not finish");
            }
            Thread.sleep(10);
        }
        // The relaunch intent must target MainActivity with FLAG_ACTIVITY_CLEAR_TOP set.
        Intent relaunch = started().get(0);
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    // Job 8: the YSDK class is absent: the error is printed and nothing else happens.
    @Test
    public void immersiveIconWithoutYsdkPrintsTheError() {
        start();
        UnityPlayer.messages.clear();
        // System.err is captured only around the call and restored in finally.
        PrintStream saved = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setErr(new PrintStream(err, true));
        try {
            activity.YSDKImmersiveIconApiPerform("feed");
            idle();
        } finally {
            System.setErr(saved);
        }
        // Without the YSDK class the call prints a ClassNotFoundException and sends Unity nothing.
        assertTrue(err.toString().contains("ClassNotFoundException"));
        assertTrue(UnityPlayer.messages.isEmpty());
    }
}
