package com.melnotia.maimai.log;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.melnotia.maimai.PermissionLists;
import com.melnotia.maimai.module.launch.SplashActivity;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.Screens;
import com.melnotia.maimai.utils.SpUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J5: a crash is written to the log file that the server can pull. */
@RunWith(RobolectricTestRunner.class)
public class CrashUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Screens screens = new Screens();

    @After
    public void tearDown() {
        screens.closeAll();
    }

    @Test
    public void anUncaughtExceptionLandsInTheLogFile() throws Exception {
        // The log file of this start is named once the log manager has started.
        Idle.until(() -> !SpUtils.getString(app, "lastLog", "").isEmpty(), 5000);
        String logFile = LogManager.getInstance().getCurrentLogFile();
        // The splash, with the permissions granted, lets crash capture write to storage.
        shadowOf(app).grantPermissions(PermissionLists.requiredPermissions);
        screens.open(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "crashing-worker");
        thread.start();
        thread.join();
        String text = new String(Files.readAllBytes(new File(logFile).toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains(" CRASH in thread crashing-worker"));
        assertTrue(text.contains("java.lang.IllegalStateException: boom"));
    }
}
