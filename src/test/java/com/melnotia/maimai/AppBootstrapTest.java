package com.melnotia.maimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;
import com.melnotia.maimai.user.login.LoginInterface;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** A5: the work done after each login. */
@RunWith(RobolectricTestRunner.class)
public class AppBootstrapTest {

    private final BackendServer server = BackendServer.get();

    @Before
    public void setUp() {
        server.reset();
        UserSession.clearUserSession();
        AppBootstrap.getInstance().resetLoginState();
    }

    @Test
    public void loginRunsTheSetupOnceUntilTheNextLogin() {
        long uid = SignedIn.as("500000090", "Fresh");
        EventBus.getDefault().post(new LoginInterface.LoginEventMessage(UserSession.getTokenType2(), false));
        // A fresh install reports its saved (empty) push token, then the one it fetches: both are waited for.
        Idle.until(() -> server.count("/api/reportFcmToken") == 2 && server.count("/wallet/headFrame/listConf") > 0, 5000);
        assertEquals(uid, server.lastCall("/api/reportFcmToken").uid);
        String cookies = CookieManager.getInstance().getCookie(RemoteConfigManager.UrlConfig.h5Domains.get(0));
        assertNotNull(cookies);
        assertTrue(cookies.contains("mm-token="));

        // A second login event of the same session does nothing more.
        long reports = server.count("/api/reportFcmToken");
        EventBus.getDefault().post(new LoginInterface.LoginEventMessage(UserSession.getTokenType2(), false));
        Idle.until(() -> true, 0);
        assertEquals(reports, server.count("/api/reportFcmToken"));

        // After a logout the next login runs it again.
        UserManager.getInstance().logout2(false);
        SignedIn.as("500000091", "Next");
        EventBus.getDefault().post(new LoginInterface.LoginEventMessage(UserSession.getTokenType2(), false));
        Idle.until(() -> server.count("/api/reportFcmToken") > reports, 5000);
    }
}
