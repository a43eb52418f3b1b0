/*
 * Checks two helpers through their callers. GlobalSDKApi shows no toast for a purchase repeated
 * within a second. ReflectUtil answers an empty map or null instead of throwing when a class,
 * constructor or conversion fails.
 */
package com.lanrato.riversdk.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanrato.riversdk.core.CoreTestSupport;
import com.lanrato.riversdk.core.config.SDKConfig;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.global.GlobalSDKApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 3: the rules under the jobs, isFastClick as a purchase meets it and ReflectUtil's failures. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    // A purchase within a second of the last one is dropped; a logged-out one gets the hint.
    @Test
    public void purchase_fastRepeatIsDropped() throws Exception {
        CoreTestSupport.resetSingletons();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserInformation.getInstance().init(activity);
        GlobalSDKApi api = new GlobalSDKApi();
        // Over a second must pass since any click recorded earlier in the run, so the first
        // purchase here is not taken as a fast repeat.
        Thread.sleep(1100);

        api.sqSDKInAppPurchase(activity, "r", "role", "1", "s1", "gem", "cp1", "", null);
        api.sqSDKInAppPurchase(activity, "r", "role", "1", "s1", "gem", "cp2", "", null);
        // Only the first call shows the not-logged-in toast; the second comes at once after it and
        // is dropped without one.
        assertEquals(1, ShadowToast.shownToastCount());

        Thread.sleep(1100);
        api.sqSDKInAppPurchase(activity, "r", "role", "1", "s1", "gem", "cp3", "", null);
        // After 1.1 s the window has passed, so the third purchase is handled again and shows a
        // second toast.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void reflectUtil_failuresGiveNullOrEmpty() {
        // The map is keyed by field name, so PRODUCTID's entry must equal the constant read
        // directly.
        assertEquals(SDKConfig.PRODUCTID, ReflectUtil.getAllFileldAndValue(SDKConfig.class.getName()).get("PRODUCTID"));
        assertTrue(ReflectUtil.getAllFileldAndValue("com.lanrato.riversdk.NoConfig").isEmpty());

        Class[] text = {String.class};
        assertEquals("x", ReflectUtil.getObject("java.lang.StringBuilder", text, new Object[]{"x"}).toString());
        assertNull(ReflectUtil.getObject("com.lanrato.riversdk.NoView", text, new Object[]{"x"}));
        // StringBuilder has no constructor taking an Activity, so the failed lookup gives null.
        assertNull(ReflectUtil.getObject("java.lang.StringBuilder", new Class[]{Activity.class}, new Object[]{null}));
        // Integer(String) exists but throws NumberFormatException on this text; that failure also
        // gives null.
        assertNull(ReflectUtil.getObject("java.lang.Integer", text, new Object[]{"not a number"}));
    }
}
