package com.lanrato.riversdk.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** What the core tests share: fresh SDK singletons, and a bounded wait on the main looper. */
public final class CoreTestSupport {

    private CoreTestSupport() {
    }

    /**
     * Drops the singletons that keep a context and memory values: they outlive a test, while
     * Robolectric gives every test a new application with empty storage.
     */
    public static void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{UserInformation.class, SDKInformation.class}) {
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
}
