/*
 * Checks that uploading ad parameters to an address that cannot be reached ends in a toast with
 * text other than the success message.
 */
package com.lanrato.riversdk.core.util;

import static com.lanrato.riversdk.core.CoreTestSupport.waitFor;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanrato.riversdk.core.CoreTestSupport;
import com.lanrato.riversdk.core.model.SDKInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 3, job 5: the ad parameters upload; its address is fixed in the code and unreachable here. */
@RunWith(RobolectricTestRunner.class)
public class SDKUtilTest {

    @Test
    public void uploadADParams_unreachableAddress_toastsTheError() throws Exception {
        // Shared SDK singletons are reset first, so state left by earlier tests cannot shape this
        // upload.
        CoreTestSupport.resetSingletons();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKInformation.getInstance().init(activity, "com.lanrato.riversdk.core.config.SDKConfig");

        SDKUtil.uploadADParams(activity, "1");

        // The toast comes later, so the test polls until one is shown, failing once waitFor's
        // 40000 limit passes.
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > 0, 40000));
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // Any text except the success message passes.
        assertNotEquals("上报成功！", ShadowToast.getTextOfLatestToast());
    }
}
