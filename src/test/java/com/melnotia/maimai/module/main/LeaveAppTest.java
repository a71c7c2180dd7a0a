/*
 * Checks what the Back key does on home. A first press shows the "press again to exit" toast. A
 * quick second press restarts HomePageActivity with the exit extra and the "maimai_exit_app" local
 * broadcast is sent. A slow second press only warns again, and while a room is current, Back
 * neither warns nor exits, and the session stays logged in. openHome signs in, lets home settle
 * for five seconds and drains the started activities, so later checks see only what Back starts.
 */
package com.melnotia.maimai.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.melnotia.maimai.AppBootstrap;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;
import com.mika.alo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.BackendServer;

/** A8: Back twice on home leaves the app; in a room Back only sends it to the background. */
@RunWith(RobolectricTestRunner.class)
public class LeaveAppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BackendServer.get().reset();
        UserSession.clearUserSession();
        AppBootstrap.getInstance().resetLoginState();
    }

    @After
    public void tearDown() {
        // currentRoomId is static, so it is zeroed after each test. Otherwise a later test would
        // start while a room is still current.
        AppState.currentRoomId = 0;
    }

    /**
     * Calls onKeyDown directly with a Back press, then runs the looper so work posted by the
     * handler is done before the test checks it.
     */
    private static void back(HomePageActivity home) {
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private HomePageActivity openHome() {
        SignedIn.as("500000070", "Leaving");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // Five seconds lets the dialogs and requests home starts on opening settle. The drain loop
        // then empties the queue of started activities.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what home opened on its own
        }
        return home;
    }

    @Test
    public void backTwiceLeavesTheApp() {
        HomePageActivity home = openHome();
        AtomicBoolean exitBroadcast = new AtomicBoolean();
        // Listens on the local broadcast manager for the exit action, so the test can see that the
        // broadcast was sent as well as the restart.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                exitBroadcast.set(true);
            }
        }, new IntentFilter("maimai_exit_app"));

        back(home);
        assertEquals(app.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Half a second between presses counts as quick, so the second press exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        back(home);
        Intent exit = shadowOf(app).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), exit.getComponent().getClassName());
        // Exiting restarts HomePageActivity with EXTRA_EXIT_KEY set to EXTRA_EXIT_VALUE, rather
        // than finishing home directly.
        assertEquals(HomePageActivity.EXTRA_EXIT_VALUE, exit.getStringExtra(HomePageActivity.EXTRA_EXIT_KEY));
        Idle.until(exitBroadcast::get, 5000);
    }

    @Test
    public void slowSecondBackOnlyWarnsAgainAndBackInARoomKeepsTheAppRunning() {
        HomePageActivity home = openHome();
        back(home);
        // After 2500 ms the second press is too slow, so it shows the toast a second time and
        // starts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        back(home);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(2, ShadowToast.shownToastCount());

        // Any non-zero room id counts as being in a room. The next two presses show no toast,
        // leaving the count at 2, start nothing and keep home open.
        AppState.currentRoomId = 12345;
        back(home);
        back(home);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());
        assertTrue(UserSession.isLoggedIn());
    }
}
