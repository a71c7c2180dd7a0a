/*
 * Checks that ComponentActions.getUser validates the saved session against the test backend. A
 * valid session is restored into AppState and UserSession. An expired token drops the session,
 * shows a toast and opens the login screen. For a banned account the home screen finishes, the
 * login screen starts and the ban's end time lands in DefaultValues.defaultId. The helper
 * loginStarted drains the application's queue of started activities, so each call sees only the
 * starts since the previous drain.
 */
package com.melnotia.maimai.login.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melnotia.maimai.AppState;
import com.melnotia.maimai.DefaultValues;
import com.melnotia.maimai.ErrorMessages;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.component.ComponentActions;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** A4: the LoginGetUser component checks the saved session with the server. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginHelperTest {

    private final BackendServer server = BackendServer.get();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        LoginTesting.loggedOut();
    }

    /**
     * Pops started intents until one targets LoginMainActivity or the queue is empty. Intents it
     * skips are consumed, so a second call cannot see them again.
     */
    private boolean loginStarted() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (LoginMainActivity.class.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void savedSessionIsRestoredFromTheServer() {
        long uid = SignedIn.as("500000050", "Saved");
        // Clears the cached user and the own room id, so the assertions below can only pass if
        // getUser refilled them from the server.
        AppState.userInfo.set(null);
        UserSession.setMyOwnRoomId2(0);

        ComponentActions.getUser(app);
        Idle.until(() -> AppState.userInfo.get() != null, 5000);
        assertEquals("Saved", AppState.userInfo.get().sNick);
        // The own room id was zeroed above, so it must now resolve to the restored uid.
        assertEquals(uid, UserSession.getOrCreateMyOwnRoomId());
        assertEquals(uid, UserSession.getLastUid2());
        // The login request must carry the uid of the saved session.
        assertEquals(uid, server.lastCall("/user/login").uid);
    }

    @Test
    public void expiredSessionLogsOutAndBannedAccountIsSentToTheBanNotice() {
        // A token the server no longer knows: a toast, the session is dropped, login shows.
        UserSession.setUid2(99);
        // Uid 99 with the token "stale" is a session the backend does not know, which drives the
        // expired branch.
        UserSession.setToken2("stale");
        ComponentActions.getUser(app);
        Idle.until(() -> !UserSession.isLoggedIn(), 5000);
        // The toast must match the general error message built for code 2 and sub-code 0.
        assertEquals(ErrorMessages.getGeneralErrorMessage(2, 0), ShadowToast.getTextOfLatestToast());
        assertTrue(loginStarted());

        // A banned account: home closes for the login screen, which reads the ban's end.
        long uid = SignedIn.as("500000051", "Banned");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // The ban ends one hour after now, in epoch seconds, because the server takes seconds.
        long end = System.currentTimeMillis() / 1000 + 3600;
        server.ban(uid, end);
        ComponentActions.getUser(app);
        Idle.until(() -> DefaultValues.defaultId > 0 && home.isFinishing(), 5000);
        // One second of slack covers a clock tick between computing end and the app reading it,
        // for example end 1000 against a read of 1001.
        assertTrue(Math.abs(DefaultValues.defaultId - end) <= 1);
        assertEquals(-1L, UserSession.getLastUid2());
        assertTrue(loginStarted());
        // The banned path still leaves the user info filled in, unlike the expired path.
        assertFalse(AppState.userInfo.get() == null);
    }
}
