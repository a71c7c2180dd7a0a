/*
 * Drives the server-side ways a session ends over the IM websocket, with the app running under
 * Robolectric. Each test signs a fresh user in, opens home and waits for its /chat call, then has
 * the backend push a forced logout, a mute or a ban. It then checks the session flag, whether home
 * closes, and what the login screen or a toast shows. Setup logs out first so no session carries
 * over from an earlier test.
 */
package com.melnotia.maimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.melnotia.maimai.login.LoginMainActivity;
import com.melnotia.maimai.login.LoginTesting;
import com.melnotia.maimai.module.main.HomePageActivity;
import com.melnotia.maimai.module.setting.FeedbackActivity;
import com.melnotia.maimai.net.model.jce.BanNotify;
import com.melnotia.maimai.net.model.jce.SilentNotify;
import com.melnotia.maimai.testing.Dialogs;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;
import com.mika.alo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** A10: the server logs the user out, bans or mutes them through the IM websocket. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    private final BackendServer server = BackendServer.get();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        LoginTesting.loggedOut();
    }

    /** Opens home for the signed-in user and waits until its IM websocket is connected. */
    private HomePageActivity openHome() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // Until the backend has seen /chat, the pushes the tests send next would have no
        // connection to reach the app.
        Idle.until(() -> server.lastCall("/chat") != null, 5000);
        return home;
    }

    private LoginMainActivity openStartedLogin() {
        Intent next;
        // Drains the queue of started activities, because other screens may be started before
        // login. The first intent naming LoginMainActivity is built and taken through its
        // lifecycle so its dialog can show; an empty queue without it fails the test.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (LoginMainActivity.class.getName().equals(next.getComponent().getClassName())) {
                return Robolectric.buildActivity(LoginMainActivity.class, next).setup().get();
            }
        }
        throw new AssertionError("login screen not started");
    }

    @Test
    public void loginOnAnotherDeviceLogsOutAndTellsOnTheLoginScreen() {
        long uid = SignedIn.as("500000020", "Kicked");
        HomePageActivity home = openHome();

        // Idle.until repeats the call until forceLogout returns true, so the push is retried until
        // the backend reports it went out.
        Idle.until(() -> server.forceLogout(uid), 5000);
        // Home closes once the user is logged out.
        Idle.until(home::isFinishing, 5000);
        assertFalse(UserSession.isLoggedIn());

        LoginMainActivity login = openStartedLogin();
        // The kick-out notice is an AlertDialog raised by the login screen itself, not by home.
        AlertDialog kickout = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(kickout.isShowing());
        assertEquals(login.getString(R.string.login_on_another_device), shadowOf(kickout).getMessage().toString());
    }

    @Test
    public void banEndsTheSessionAndOffersAnAppealWhileMuteOnlyWarns() {
        long uid = SignedIn.as("500000021", "Loud");
        HomePageActivity home = openHome();

        // Muted for an hour: the profile carries the end and the screen in front says so.
        SilentNotify mute = new SilentNotify();
        mute.setUid(uid);
        // The end is in epoch seconds cast to int: now plus 3600 s, one hour ahead; it is sent as
        // notify 10001.
        mute.setSilentAt((int) (System.currentTimeMillis() / 1000 + 3600));
        mute.setSilent(true);
        assertTrue(server.notify(uid, 10001, mute));
        // The mute shows up first as the stored profile's silent flag, then as a toast on the
        // screen in front, while the session stays open.
        Idle.until(() -> AppState.userInfo.get().isSilent(), 5000);
        assertEquals(home.getString(R.string.because_rules_you_are_silented_cannot_use_somthing),
                ShadowToast.getTextOfLatestToast());
        assertTrue(UserSession.isLoggedIn());

        // Banned for a day: logged out, and the login screen explains it with an appeal button.
        BanNotify ban = new BanNotify();
        // eType 0 with an end 86400 s (one day) ahead, sent as notify 3000.
        ban.eType = 0;
        ban.iTime = (int) (System.currentTimeMillis() / 1000 + 86400);
        assertTrue(server.notify(uid, 3000, ban));
        Idle.until(() -> home.isFinishing() && !UserSession.isLoggedIn(), 5000);
        // The ban's end time ends up in DefaultValues.defaultId, widened to long for the
        // comparison.
        assertEquals(ban.iTime, (long) DefaultValues.defaultId);

        LoginMainActivity login = openStartedLogin();
        // The ban dialog can appear after the login screen settles, hence the wait.
        Idle.until(() -> Dialogs.shows(login.getString(R.string.account_been_banned_try)), 5000);
        Dialogs.click(login.getString(R.string.apply_for_unblocking));
        // The appeal intent is resolved through the package manager rather than read from its
        // component, so an implicit intent also passes.
        Intent appeal = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(),
                app.getPackageManager().resolveActivity(appeal, 0).activityInfo.name);
        // Once the appeal is opened, DefaultValues.defaultId no longer holds a positive value.
        assertFalse(DefaultValues.defaultId > 0);
    }
}
