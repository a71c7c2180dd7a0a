/*
 * Opens the about screen from settings and checks three things. It shows the installed version
 * with no update marker. Its terms-of-service and privacy rows open the in-app web view with the
 * URLs held in RemoteConfigManager.UrlConfig.
 */
package com.melnotia.maimai.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melnotia.maimai.RemoteConfigManager;
import com.melnotia.maimai.testing.SignedIn;
import com.melnotia.maimai.ui.widget.webview.PTWebViewActivity;
import com.melnotia.maimai.ui.widget.webview.PTWebViewConfig;
import com.mika.alo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** I3: the about screen, opened from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * Asserts that the intent targets PTWebViewActivity and returns the config parcelled under
     * KEY_CONFIG, whose url the test compares.
     */
    private static PTWebViewConfig webPage(Intent intent) {
        assertEquals(PTWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getParcelableExtra("KEY_CONFIG");
    }

    @Test
    public void settingsOpensAboutWithVersionAndTerms() throws Exception {
        // The class has no setUp, so the backend is reset and a user signed in here.
        BackendServer.get().reset();
        SignedIn.as("500000163", "Ada");
        SettingsActivity settings = SettingsActivityTest.openFromMe().get();
        settings.findViewById(R.id.setting_about).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();

        // The expected text is the package manager's versionName for this app's package.
        String installed = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals(installed, ((TextView) about.findViewById(R.id.version)).getText().toString());
        // No newer version is offered: the row shows the installed one, without the red dot.
        assertEquals(installed, ((TextView) about.findViewById(R.id.tv_about_newversion)).getText().toString());
        assertEquals(View.GONE, about.findViewById(R.id.v_about_redcircle).getVisibility());

        about.findViewById(R.id.tv_about_service).performClick();
        assertEquals(RemoteConfigManager.UrlConfig.serviceUrl, webPage(shadowOf(about).getNextStartedActivity()).url);
        about.findViewById(R.id.tv_about_privacy).performClick();
        PTWebViewConfig privacy = webPage(shadowOf(about).getNextStartedActivity());
        assertEquals(RemoteConfigManager.UrlConfig.privacyUrl, privacy.url);
        // The privacy URL must also start with the backend test server's API address.
        assertTrue(privacy.url.startsWith(BackendServer.get().apiUrl()));
    }
}
