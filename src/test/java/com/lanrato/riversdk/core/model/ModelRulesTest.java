package com.lanrato.riversdk.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanrato.riversdk.core.CoreTestSupport;
import com.lanrato.riversdk.core.login.dao.LoginDao;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.global.GlobalSDKApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 3, job 6 and the stored data it rests on: UserInformation over LoginDao, DataBundle. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    private Context context;
    private final LoginDao loginDao = new LoginDao();

    @Before
    public void setUp() throws Exception {
        CoreTestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        UserInformation.getInstance().init(context);
    }

    // Job 6: sqSDKhasLogin follows the stored login, not the memory flag.
    @Test
    public void hasLogin_followsTheStoredLogin() {
        GlobalSDKApi api = new GlobalSDKApi();
        assertFalse(api.sqSDKhasLogin());

        loginDao.saveLoginData(context, UserType.GOOGLE_TYPE, "100001", "", "token", "1");
        assertTrue(api.sqSDKhasLogin());
        UserInformation.getInstance().setLoginStatus(false);
        assertTrue(api.sqSDKhasLogin());

        loginDao.clearRealtimeLoginData(context);
        assertFalse(api.sqSDKhasLogin());
    }

    // Memory wins while set, storage fills an empty value; clearInfo ends the session's data
    // and keeps the language settings.
    @Test
    public void userInformation_memoryOverStorage_clearKeepsSettings() {
        UserInformation info = UserInformation.getInstance();
        loginDao.saveLoginData(context, UserType.GOOGLE_TYPE, "100001", "player", "token", "1");
        assertEquals("100001", info.getUserId());
        assertEquals("player", info.getLoginAccount());
        info.setUserId("200002");
        assertEquals("200002", info.getUserId());

        info.setAppLanguage("en");
        info.setAppLocale(2);
        info.clearInfo(context);

        assertEquals("", info.getUserId());
        assertEquals("", info.getLoginToken());
        assertEquals("en", loginDao.getAppLanguage(context));
        assertEquals(2, loginDao.getAppLocale(context));
    }

    // The manifest's meta-data keep their types (an Integer pid, a Boolean debug flag);
    // DataBundle reads them back as text.
    @Test
    public void metaDataBundle_typedValuesReadAsText() {
        SDKInformation.getInstance().init(context, "com.lanrato.riversdk.core.config.SDKConfig");
        DataBundle meta = SDKInformation.getInstance().getMetaDataBundle();

        assertEquals("1001", meta.getStringData("RiverSDK.Pid"));
        assertTrue(meta.getBoolData("RiverSDK.DebugMode", false));
        assertEquals("googleplay", meta.getStringData("RiverSDK.PublishPlatform", "none"));
        assertEquals("none", meta.getStringData("RiverSDK.Absent", "none"));
        assertNull(meta.getStringData("RiverSDK.Absent"));
        assertTrue(meta.getBoolData("RiverSDK.Absent", true));
    }
}
