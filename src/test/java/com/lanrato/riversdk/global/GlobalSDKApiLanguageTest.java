package com.lanrato.riversdk.global;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lanrato.riversdk.core.CoreTestSupport;
import com.lanrato.riversdk.core.login.dao.LoginDao;
import com.lanrato.riversdk.core.model.UserInformation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 3, job 3: the app language, in initSDKLocale's order (chosen > meta LANGUAGE > system).
 * Init's requests need no answer here.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalSDKApiLanguageTest {

    private Activity activity;
    private final GlobalSDKApi api = new GlobalSDKApi();

    @Before
    public void setUp() throws Exception {
        CoreTestSupport.resetSingletons();
        RuntimeEnvironment.setQualifiers("ja-rJP");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void language_chosenOneWinsOverMetaAndSystem_andIsKept() {
        // The config's LANGUAGE "0" names no language, so the system's (Japanese) is taken.
        api.sqSDKInit(activity, null);
        assertEquals("jp", UserInformation.getInstance().getAppLanguage());

        api.sqSDKSetLocalLanguage(activity, 2);
        assertEquals("en", UserInformation.getInstance().getAppLanguage());
        assertEquals("en", new LoginDao().getAppLanguage(activity));

        api.sqSDKInit(activity, null);
        assertEquals("en", UserInformation.getInstance().getAppLanguage());
        assertEquals(2, new LoginDao().getAppLocale(activity));
    }

    // The global form hands the country on: Traditional Chinese (3) is "tw", not plain "zh".
    @Test
    public void setLocalLanguage_traditionalChinese_isTw() {
        UserInformation.getInstance().init(activity);
        api.sqSDKSetLocalLanguage(activity, 3);
        assertEquals("tw", UserInformation.getInstance().getAppLanguage());
    }
}
