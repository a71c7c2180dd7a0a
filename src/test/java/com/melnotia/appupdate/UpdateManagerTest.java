package com.melnotia.appupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.melnotia.appupdate.util.AppUpdateUtils;
import com.melnotia.maimai.AppBootstrap;
import com.melnotia.maimai.PermissionLists;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.login.LoginTesting;
import com.melnotia.maimai.module.main.HomePageActivity;
import com.melnotia.maimai.module.setting.AboutActivity;
import com.melnotia.maimai.net.model.jce.GetAppUpInfoRsp;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.Screens;
import com.melnotia.maimai.testing.SignedIn;
import com.melnotia.maimai.update.AppUpdateChecker;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** J2: the update prompt, the official download through DownloadAppService and the install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private final BackendServer server = BackendServer.get();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Screens screens = new Screens();
    /**
     * Set by prompt(), and read later to check whether the dialog finishes.
     */
    private UpdateDialog dialog;

    @Before
    public void setUp() {
        server.reset();
        UserSession.clearUserSession();
        AppBootstrap.getInstance().resetLoginState();
        shadowOf(app).grantPermissions(PermissionLists.requiredPermissions);
        // Android binds the manifest's service; Robolectric hands over the binder it is given.
        DownloadAppService service = Robolectric.setupService(DownloadAppService.class);
        // Without this mapping, a bindService for the download service would not reach the service
        // instance created here.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DownloadAppService.class),
                new ComponentName(app, DownloadAppService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        screens.closeAll();
        // UpdateManager is a singleton, so its checker would otherwise carry over to the next
        // test.
        UpdateManager.getInstance().setUpdateChecker(new AppUpdateChecker());
    }

    /** Opens the prompt the app started and returns its view. */
    private View prompt() {
        dialog = screens.open(UpdateDialog.class, LoginTesting.started(UpdateDialog.class));
        // The prompt's content lives in the fragment tagged "update_dialog", so views are looked
        // up in its view and not in the activity.
        return ((UpdateDialogFragment) dialog.getSupportFragmentManager().findFragmentByTag("update_dialog")).getView();
    }

    /** Waits for the app to start a view of some data (the installer, the store). */
    private Intent viewStarted() {
        // A one-element array lets the lambda hand its find back to this method.
        Intent[] found = new Intent[1];
        Idle.until(() -> {
            Intent next;
            // Non-view intents are taken off the queue and dropped until a view is found, so other
            // screens started meanwhile do not hide the installer.
            while (found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, 5000);
        return found[0];
    }

    /** Checks that nothing the app started since is a view of some data (no installer). */
    private void assertNoViewStarted() {
        Intent started;
        // Drains the whole queue, so any earlier ACTION_VIEW left in it would also fail here.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            assertFalse(Intent.ACTION_VIEW.equals(started.getAction()));
        }
    }

    @Test
    public void homePromptsAndTheOfficialDownloadInstalls() throws Exception {
        // A 20000-byte package whose first two bytes are the zip signature that APK files share.
        byte[] apk = new byte[20000];
        apk[0] = 'P';
        apk[1] = 'K';
        SignedIn.as("500001711", "Updater");
        // The second argument is true here and false later for a version the server does not
        // announce.
        server.publishAppVersion("9.9.9", true);
        server.publishApk(apk, false);
        screens.open(HomePageActivity.class, null);

        View prompt = prompt();
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.official_update_container).getVisibility());
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.iv_update_close).getVisibility());
        prompt.findViewById(R.id.official_update_btn).performClick();
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.progress).getVisibility());
        // While downloading, the progress bar shows and the store button is hidden.
        assertEquals(View.GONE, prompt.findViewById(R.id.update_btn).getVisibility());

        Intent install = viewStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        // The file is shared through the app's FileProvider authority, and /cache/update.apk maps
        // to update.apk in the external cache checked below.
        assertEquals(app.getPackageName() + ".fileprovider", uri.getAuthority());
        assertEquals("/cache/update.apk", uri.getPath());
        assertArrayEquals(apk, Files.readAllBytes(new File(app.getExternalCacheDir(), "update.apk").toPath()));
        assertEquals("GET", server.lastCall("/download/app.apk").method);
        // The dialog closes itself after handing over to the installer.
        Idle.until(dialog::isFinishing, 5000);
        // One download, one installer, however far the download ran ahead of the screen.
        assertNoViewStarted();
    }

    @Test
    public void aboutShowsTheNewVersionAndAsksTheServerAgain() {
        SignedIn.as("500001712", "Later");
        server.publishAppVersion("9.9.9", true, "Fixes");
        screens.open(HomePageActivity.class, null);
        LoginTesting.started(UpdateDialog.class);

        // The prompt was put off; about marks the new version, and its row asks the server again.
        AboutActivity about = screens.open(AboutActivity.class, null);
        assertEquals(View.VISIBLE, about.findViewById(com.mika.alo.R.id.v_about_redcircle).getVisibility());
        assertEquals("9.9.9", ((TextView) about.findViewById(com.mika.alo.R.id.tv_about_newversion)).getText().toString());
        // The baseline number of version checks, so the click can be shown to add exactly one.
        int asked = asked();
        about.findViewById(com.mika.alo.R.id.rl_about_newversion).performClick();
        assertEquals("Fixes", ((TextView) prompt().findViewById(R.id.update_content)).getText().toString());
        assertEquals(asked + 1, asked());

        // A version the server does not announce is not prompted.
        server.publishAppVersion("9.9.10", false);
        about.findViewById(com.mika.alo.R.id.rl_about_newversion).performClick();
        Idle.until(() -> asked() == asked + 2, 5000);
        long settled = System.currentTimeMillis() + 500;
        // Waiting 500 ms past the second answer gives a late prompt time to start before the queue
        // is checked empty.
        Idle.until(() -> System.currentTimeMillis() > settled, 5000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private int asked() {
        return server.count("/support/app/getAppUpInfo");
    }

    @Test
    public void onlyNewerVersionsCountAndAForcedPromptStaysUntilUpdated() {
        assertTrue(AppUpdateChecker.needUpdate("1.0.1"));
        assertFalse(AppUpdateChecker.needUpdate("1.0.0"));
        // An empty version string never counts as newer.
        assertFalse(AppUpdateChecker.needUpdate(""));
        // A version with a non-numeric part is not treated as newer.
        assertFalse(AppUpdateUtils.isNewerVersion("2.0.beta"));

        // The update home got at launch, forced, its official download unreachable.
        GetAppUpInfoRsp info = new GetAppUpInfoRsp();
        info.sVersion = "9.9.9";
        info.isNeedNotice = true;
        info.isForce = true;
        info.showOfficeDownload = true;
        info.sNotice = "Fixes";
        // Port 1 on the loopback address is expected to refuse the connection, so the official
        // download fails.
        info.sUrl = "http://127.0.0.1:1/app.apk";
        UpdateManager.getInstance().checkUpdate(info);
        View prompt = prompt();
        assertEquals("Fixes", ((TextView) prompt.findViewById(R.id.update_content)).getText().toString());
        // A forced prompt hides its close button.
        assertEquals(View.GONE, prompt.findViewById(R.id.iv_update_close).getVisibility());

        // Update opens Google Play; a forced prompt stays.
        prompt.findViewById(R.id.update_btn).performClick();
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), viewStarted().getData());
        // Opening the store leaves a forced prompt in place.
        assertFalse(dialog.isFinishing());

        // A failed download offers both ways again.
        prompt.findViewById(R.id.official_update_btn).performClick();
        Idle.until(() -> prompt.findViewById(R.id.update_btn).getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.official_update_btn).getVisibility());
        // After the failure both ways show again, and the progress bar is hidden.
        assertEquals(View.GONE, prompt.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void aDownloadTheServerRefusesOffersTheUpdateAgainAndInstallsNothing() {
        GetAppUpInfoRsp info = new GetAppUpInfoRsp();
        info.sVersion = "9.9.9";
        info.isNeedNotice = true;
        info.isForce = true;
        info.showOfficeDownload = true;
        info.sUrl = server.apiUrl() + "/oss/app.apk";
        // The app's start-up gives the update manager its checker in the background.
        Idle.until(() -> UpdateManager.getInstance().getUpdateChecker() != null, 10000);
        UpdateManager.getInstance().checkUpdate(info);
        View prompt = prompt();

        // The package URL answers 404: the prompt offers the update again, no installer opens.
        prompt.findViewById(R.id.official_update_btn).performClick();
        Idle.until(() -> prompt.findViewById(R.id.update_btn).getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.GONE, prompt.findViewById(R.id.progress).getVisibility());
        assertNoViewStarted();
    }
}
