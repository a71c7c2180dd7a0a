/*
 * Checks the language dialog on the Me tab. Confirming the language already in use does nothing,
 * while choosing Arabic stores it, switches the locale and restarts the app at the splash screen.
 * The locale is shared app state, so setUp and tearDown both put it back to English, and setUp
 * also clears the session and the login state. dialog looks up the dialog fragment through the
 * nested fragment managers of the home screen's tabs.
 */
package com.melnotia.maimai.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.melnotia.maimai.AppBootstrap;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.module.launch.SplashActivity;
import com.melnotia.maimai.module.main.HomePageActivity;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;
import com.melnotia.maimai.utils.LocaleManager;
import com.melnotia.maimai.utils.SpUtils;
import com.mika.alo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** A7: the Me tab's language dialog switches between English and Arabic and restarts the app. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSelectDialogTest {

    /**
     * Activities started by the screens are read back from this application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BackendServer.get().reset();
        UserSession.clearUserSession();
        AppBootstrap.getInstance().resetLoginState();
        LocaleManager.setLanguage(LocaleManager.LANGUAGE_EN);
    }

    @After
    public void tearDown() {
        LocaleManager.setLanguage(LocaleManager.LANGUAGE_EN);
    }

    @Test
    public void choosingArabicStoresItAndRestartsFromTheSplash() {
        SignedIn.as("500000060", "Polyglot");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(app, HomePageActivity.class).putExtra("tab", 3)).setup().get();
        Idle.until(() -> home.findViewById(R.id.mine_language) != null, 5000);
        home.findViewById(R.id.mine_language).performClick();
        // The dialog is not shown at once, so the test waits for both the fragment and its view.
        Idle.until(() -> dialog(home) != null && dialog(home).getView() != null, 5000);
        Fragment dialog = dialog(home);

        // Confirming the language in use changes nothing.
        dialog.getView().findViewById(R.id.help_confirm).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        // A null next activity and a dialog that is still added mean that nothing was restarted.
        assertTrue(dialog.isAdded());

        dialog.getView().findViewById(R.id.ar).performClick();
        dialog.getView().findViewById(R.id.help_confirm).performClick();
        // The choice is saved under the lang preference key, so it survives the restart.
        assertEquals("ar", SpUtils.getString(app, "lang", ""));
        assertEquals("ar", LocaleManager.getCurrentLocale().getLanguage());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // Masking with the flag checks that CLEAR_TASK is set, whatever other flags the intent
        // has.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(home.isFinishing());
    }

    private static Fragment dialog(HomePageActivity home) {
        // The dialog is added by a tab fragment, so each tab under the main container is searched
        // in turn; the method returns null if none of them has it.
        for (Fragment tab : home.getSupportFragmentManager().findFragmentByTag("MainContainerFragment")
                .getChildFragmentManager().getFragments()) {
            Fragment found = tab.getChildFragmentManager().findFragmentByTag("LangDialogFragment");
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
