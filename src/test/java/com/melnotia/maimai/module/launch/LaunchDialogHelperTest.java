/*
 * Checks which dialog HomePageActivity shows when it opens: the daily sign-in, found by its
 * fragment tag "SignTaskDialog", or the update prompt, which starts as the UpdateDialog activity.
 * Each test signs in, optionally publishes an app version on the backend, builds home and polls
 * for up to 5000 ms for the expected dialog.
 */
package com.melnotia.maimai.module.launch;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melnotia.appupdate.UpdateDialog;
import com.melnotia.maimai.AppBootstrap;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.module.main.HomePageActivity;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** A3: the dialog home shows on opening: an update prompt, else the daily sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LaunchDialogHelperTest {

    private final BackendServer server = BackendServer.get();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server.reset();
        UserSession.clearUserSession();
        AppBootstrap.getInstance().resetLoginState();
    }

    /**
     * Takes started intents one by one until one names the given class, and returns null once the
     * queue is empty. Intents it skips are used up and are not seen by later calls.
     */
    private Intent started(Class<?> type) {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void homeOffersTheDailySignIn() {
        SignedIn.as("500000040", "Daily");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        Idle.until(() -> home.getSupportFragmentManager().findFragmentByTag("SignTaskDialog") != null, 5000);
        // Home asked the server for update info even though no version was published.
        assertNotNull(server.lastCall("/support/app/getAppUpInfo"));
        assertNull(started(UpdateDialog.class));
    }

    @Test
    public void anAnnouncedUpdateWinsOverTheSignInButASilentOneDoesNot() {
        SignedIn.as("500000041", "Updater");
        // The flag is true here and false below. The test name calls these an announced and a
        // silent update.
        server.publishAppVersion("9.9.9", true);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        Idle.until(() -> started(UpdateDialog.class) != null, 5000);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("SignTaskDialog"));

        server.publishAppVersion("9.9.9", false);
        // A fresh home is built because each home decides its dialog once, on opening. With the
        // silent version published, the sign-in dialog comes back.
        HomePageActivity next = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        Idle.until(() -> next.getSupportFragmentManager().findFragmentByTag("SignTaskDialog") != null, 5000);
    }
}
