/*
 * Checks logging out end to end under Robolectric. A signed-in user's home screen is built, and
 * the app component's logout runs against it. The test then asserts that the login screen started,
 * the home screen is finishing, the session fields are reset and the backend received the logout
 * request.
 */
package com.melnotia.maimai.login.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.login.LoginMainActivity;
import com.melnotia.maimai.login.LoginTesting;
import com.melnotia.maimai.module.main.HomePageActivity;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** B8: logging out, through the app and login components. */
@RunWith(RobolectricTestRunner.class)
public class LoginComponentTest {

    @Before
    public void setUp() {
        // Runs before each test so that no session carries over from an earlier test; the
        // SignedIn.as call in the test then sets up the session that logout must clear.
        LoginTesting.loggedOut();
    }

    @Test
    public void logoutEndsTheSessionClosesHomeAndOpensLogin() {
        SignedIn.as("500000050", "Dana");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();

        // The app component's logout, as the login module calls it.
        AppNavigator.logout(home);

        LoginTesting.started(LoginMainActivity.class);
        assertFalse(UserSession.isLoggedIn());
        assertTrue(home.isFinishing());
        // An empty token and a last uid of -1 are the reset values the test expects once the
        // session has ended.
        assertEquals("", UserSession.getToken2());
        assertEquals(-1L, UserSession.getLastUid2());
        // The backend call is polled rather than asserted at once, so it may arrive after the
        // local state has been cleared; 5000 is the wait limit passed to Idle.until.
        Idle.until(() -> BackendServer.get().lastCall("/api/logout") != null, 5000);
    }
}
