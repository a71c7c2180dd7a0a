/*
 * Fills the internal and external cache directories, opens settings through
 * SettingsActivityTest.openFromMe and waits until the cache label equals CacheUtils.formatSize of
 * both directories' sizes. It then runs SettingsActivity.clearCache directly, checks both files
 * are gone and pauses and resumes the screen so the label is read again as 0K. A second test pins
 * formatSize's output on fixed byte counts.
 */
package com.melnotia.maimai.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.widget.TextView;

import com.melnotia.maimai.module.setting.SettingsActivity;
import com.melnotia.maimai.module.setting.SettingsActivityTest;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;
import com.mika.alo.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import backend.BackendServer;

/** J6: settings shows the cache size and clears the cache. */
@RunWith(RobolectricTestRunner.class)
public class CacheUtilsTest {

    /**
     * The Robolectric application, whose cache directories the test fills and measures.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsShowsTheCacheSizeAndClearsIt() throws Exception {
        BackendServer.get().reset();
        // Marks external storage mounted so getExternalCacheDir is counted in the total.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SignedIn.as("500001761", "Tidy");
        File inner = new File(app.getCacheDir(), "images/a.bin");
        inner.getParentFile().mkdirs();
        // 3 * 1024 = 3072 bytes inside a subfolder, so sizeOf must walk directories.
        Files.write(inner.toPath(), new byte[3 * 1024]);
        File outer = new File(app.getExternalCacheDir(), "b.bin");
        // With 1536 more bytes the two files total 4608 bytes, 4.50K by the format below.
        Files.write(outer.toPath(), new byte[1536]);

        ActivityController<SettingsActivity> controller = SettingsActivityTest.openFromMe();
        SettingsActivity settings = controller.get();
        TextView size = (TextView) settings.findViewById(R.id.setting_clear).findViewById(R.id.setting_content);
        // Both caches count (the external one while external storage is mounted).
        Idle.until(() -> CacheUtils.formatSize(CacheUtils.sizeOf(app.getCacheDir()) + CacheUtils.sizeOf(app.getExternalCacheDir()))
                .contentEquals(size.getText()), 5000);
        // Only requires a value from 4.00K to 9.99K, leaving room for such extra files.
        assertTrue(size.getText().toString(), size.getText().toString().matches("[4-9]\\.\\d\\dK"));

        // What the clear dialog's Clear button runs on its worker thread.
        SettingsActivity.clearCache(settings);
        assertFalse(inner.exists());
        assertFalse(outer.exists());
        // The label is only re-read when the screen resumes, hence pause then resume before
        // expecting 0K.
        controller.pause().resume();
        Idle.until(() -> "0K".contentEquals(size.getText()), 5000);
    }

    @Test
    public void sizesReadInBinaryUnits() {
        // Below 1024 bytes the result is 0K, not a byte count.
        assertEquals("0K", CacheUtils.formatSize(1023));
        // 1536 / 1024 = 1.5, printed with two decimals as 1.50K.
        assertEquals("1.50K", CacheUtils.formatSize(1536));
        assertEquals("3.00M", CacheUtils.formatSize(3 * 1024 * 1024));
        // The gigabyte case takes a double and ends in GB, while megabytes end in M alone.
        assertEquals("2.00GB", CacheUtils.formatSize(2.0 * 1024 * 1024 * 1024));
    }
}
