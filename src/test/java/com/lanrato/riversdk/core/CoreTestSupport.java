package com.lanrato.riversdk.core;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.SignInScreenActivity;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.functions.googleplay.login.GoogleActivity;
import com.lanrato.riversdk.global.model.GlobalUserInformation;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: fresh SDK singletons, a bounded wait on the main looper, Google's sign-in
 * run as the host does, and an SDK call waited for with its answer.
 */
public final class CoreTestSupport {

    private CoreTestSupport() {
    }

    /**
     * Drops the singletons that keep a context and memory values: they outlive a test, while
     * Robolectric gives every test a new application with empty storage.
     */
    public static void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{UserInformation.class, SDKInformation.class, GlobalUserInformation.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds; false when it does not within millis. */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the condition holds, for at most about ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        try {
            assertTrue(waitFor(condition, 10000));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the singleton this test's application: it drops the context it kept. */
    public static void forgetContext(Object singleton) throws Exception {
        Field field = singleton.getClass().getDeclaredField("context");
        field.setAccessible(true);
        field.set(singleton, null);
    }

    /**
     * Runs GoogleActivity as Android does, with Google's sign-in screen when it starts one, and
     * returns it finished.
     */
    public static Activity googleActivity(Intent launch) {
        Activity google = Robolectric.buildActivity(GoogleActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started;
        // The started-activity queue is the application's: other activities' starts are passed over.
        while (!google.isFinishing() && (started = shadowOf(google).getNextStartedActivityForResult()) != null) {
            if (SignInScreenActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                Activity signIn = Robolectric.buildActivity(SignInScreenActivity.class, started.intent).create().get();
                shadowOf(google).receiveResult(started.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
            }
        }
        waitFor(google::isFinishing);
        return google;
    }

    public interface Call {
        void run(SDKCallback callback);
    }

    /** Makes the call and waits for its answer. */
    public static Result call(Call call) {
        Result result = new Result();
        call.run(result);
        waitFor(() -> result.code != -9);
        return result;
    }

    /** An SDK callback that keeps its answer; code -9 until it has one. */
    public static final class Result extends SDKCallback {
        public volatile int code = -9;
        public Map<String, String> params;

        @Override
        public void onResult(int code, Map<String, String> params) {
            this.params = params;
            this.code = code;
        }
    }
}
