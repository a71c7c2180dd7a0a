/*
 * Checks the start of the app: the Application that runs, the launcher activity named by the
 * manifest, and what SplashActivity does next. After a short wait the splash opens login when
 * there is no session, or home when one was saved, and the saved session is then checked with the
 * server. An advert cached ahead of time shows a countdown on the skip button. Clicking the advert
 * stops the countdown and opens home, and home then opens the advert's page in the web view.
 */
package com.melnotia.maimai.module.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnotia.maimai.AppBootstrap;
import com.melnotia.maimai.KitoApplication;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.PermissionLists;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.login.LoginMainActivity;
import com.melnotia.maimai.module.main.HomePageActivity;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.widget.webview.PTWebViewActivity;
import com.melnotia.maimai.ui.widget.webview.PTWebViewConfig;
import com.melnotia.maimai.utils.AdvertUtils;
import com.mika.alo.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Future;

import backend.BackendServer;

/** A1: the manifest's Application starts and its launcher activity shows the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void coldStartShowsSplash() {
        Application app = RuntimeEnvironment.getApplication();
        // Proves that the manifest's Application class is the one Robolectric created.
        assertTrue(app instanceof KitoApplication);
        // onCreate ran through to the bootstrap, which subscribes to the login events.
        assertTrue(EventBus.getDefault().isRegistered(AppBootstrap.getInstance()));

        // The launch intent is resolved through the package manager, so this checks that the
        // manifest's launcher entry is SplashActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);

        shadowOf(app).grantPermissions(PermissionLists.requiredPermissions);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertNotNull(splash.findViewById(R.id.bg_splash));
        assertNotNull(splash.findViewById(R.id.btn_splash_skip));
    }

    /**
     * Grants the required permissions as a side effect, so every splash built from this intent
     * runs with them.
     */
    private static Intent launchIntent(Application app) {
        shadowOf(app).grantPermissions(PermissionLists.requiredPermissions);
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void startOpensHomeForASavedSessionElseLogin() {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer.get().reset();
        UserSession.clearUserSession();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launchIntent(app)).setup().get();
        // With no advert, 200 ms of clock is enough for the splash to choose a screen and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        assertEquals(LoginMainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        long uid = SignedIn.as("500000030", "Back");
        // Clearing the profile means the wait below passes only once a profile is set again after
        // this launch.
        AppState.userInfo.set(null);
        splash = Robolectric.buildActivity(SplashActivity.class, launchIntent(app)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        assertEquals(HomePageActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The saved session is checked with the server, which sends the profile back.
        Idle.until(() -> AppState.userInfo.get() != null, 5000);
        assertEquals("Back", AppState.userInfo.get().sNick);
        // The login call carried the saved session's uid.
        assertEquals(uid, BackendServer.get().lastCall("/user/login").uid);
    }

    @Test
    public void cachedAdvertCountsDownAndItsClickOpensItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer server = BackendServer.get();
        server.reset();
        SignedIn.as("500000031", "Viewer");
        // Glide keeps its cache where an earlier test's files were; start it on this test's.
        Glide.tearDown();
        String image = server.h5Url() + "/advert.png";
        String page = server.h5Url() + "/promo";
        server.setAdvert(image, 3, 1, page, 0);
        // A run before this one fetched the advert and its image in the background.
        AdvertUtils.fetchAdvertConfig();
        Idle.until(() -> AdvertUtils.loadAdvertConfig() != null && server.lastCall("/h5/advert.png") != null, 5000);
        // Downloads the image through Glide and waits for it, so the cache lookup below and the
        // splash both find the file on disk.
        Future<File> cached = Glide.with(app).downloadOnly().load(image).submit();
        Idle.until(cached::isDone, 5000);
        assertNotNull(GlideHelper.getCacheFile(image));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launchIntent(app)).setup().get();
        TextView skip = splash.findViewById(R.id.btn_splash_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // The skip label is the remaining seconds followed by the skip string. One second of clock
        // later it drops from 3 to 2.
        assertEquals("3" + splash.getString(R.string.skip), skip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("2" + splash.getString(R.string.skip), skip.getText().toString());

        splash.findViewById(R.id.bg_splash).performClick();
        assertTrue(splash.isFinishing());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        // The countdown stopped with the click: it opens nothing more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Home is built from the splash's intent, which carries the advert's page on to a
        // PTWebViewActivity whose config URL equals that page.
        Robolectric.buildActivity(HomePageActivity.class, home).setup();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(PTWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.<PTWebViewConfig>getParcelableExtra("KEY_CONFIG").url);
    }
}
