/*
 * Checks picture uploads through ImageUploadUtils and OssManager against BackendServer acting as
 * the object store. Results subscribes to the default EventBus between setUp and tearDown and
 * collects every success or failure event; tests wait on that list, then inspect the PUT requests
 * the server recorded. One test uploads real bytes and downloads them again from the stored path,
 * one sends a missing file twice and expects failures with no PUT, and one checks the object keys
 * FilePaths builds for each type.
 */
package com.melnotia.maimai.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.common.util.ActivityNavigator;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;
import com.melnotia.maimai.utils.ImageUploadUtils;
import com.mika.alo.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** K8: pictures the app uploads go to the object store through OssManager. */
@RunWith(RobolectricTestRunner.class)
public class OssManagerTest {

    /**
     * One server for the whole class; setUp resets it so calls() holds only this test's requests.
     */
    private final BackendServer server = BackendServer.get();
    private final Results results = new Results();

    /** The upload results the app posts on the event bus. */
    public static class Results {
        /**
         * A copy-on-write list so events can be added while the test thread reads size() or
         * iterates.
         */
        final List<Object> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onSuccess(ImageUploadUtils.UploadSuccessEvent e) {
            events.add(e);
        }

        @Subscribe
        public void onFailure(ImageUploadUtils.UploadFailEvent e) {
            events.add(e);
        }
    }

    @Before
    public void setUp() {
        server.reset();
        // The default bus is process-wide; unregistering in tearDown keeps one test's Results from
        // collecting the next test's events.
        EventBus.getDefault().register(results);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(results);
    }

    /**
     * Counts recorded PUT requests, the object-store writes; zero means no upload reached the
     * server.
     */
    private long puts() {
        return server.calls().stream().filter(c -> "PUT".equals(c.method)).count();
    }

    @Test
    public void coverPictureIsStoredUnderItsPathAndServedBackFromTheUrl() throws Exception {
        long uid = SignedIn.as("5550301", "Alice");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
        // Seven arbitrary bytes, kept so the downloaded object can be compared byte for byte.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        Files.write(picture.toPath(), bytes);

        ImageUploadUtils.getInstance().uploadImage(picture.getPath(), FilePaths.TYPE_COVER);
        // Waits up to 5000 ms for the first event; a failure event would then break the cast
        // below.
        Idle.until(() -> !results.events.isEmpty(), 5000);

        ImageUploadUtils.UploadSuccessEvent done = (ImageUploadUtils.UploadSuccessEvent) results.events.get(0);
        assertEquals(FilePaths.TYPE_COVER, done.type);
        // The key prefix gains test/ in debug builds, matching what the upload code chose.
        String prefix = ActivityNavigator.isDebug() ? "img/android/test/" : "img/android/";
        BackendServer.Call put = null;
        // Keeps the last PUT in the list; if none was made, put stays null and the next line
        // throws.
        for (BackendServer.Call c : server.calls()) {
            if ("PUT".equals(c.method)) put = c;
        }
        // The key ends in the uid, cover, then eight digits, an underscore, three dot-separated
        // two-digit groups, a dot, three digits and .jpg.
        assertTrue(put.path, put.path.matches(".*/" + prefix + uid + "/cover/\\d{8}_\\d\\d\\.\\d\\d\\.\\d\\d\\.\\d{3}\\.jpg"));
        // The public URL is the endpoint's host and the object key (the SDK leaves out a port).
        assertEquals("http://localhost" + put.path, done.url);
        // Reads the object back from the server at the same path; try-with-resources closes the
        // response.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(server.apiUrl() + put.path).build()).execute()) {
            assertArrayEquals(bytes, r.body().bytes());
        }
    }

    @Test
    public void missingOrUnnamedPictureFailsAndThePhotoWallSaysSo() {
        SignedIn.as("5550302", "Bob");
        // No file named: nothing is sent.
        ImageUploadUtils.getInstance().uploadImage("", FilePaths.TYPE_PHOTO);
        Idle.until(() -> results.events.size() == 1, 5000);
        // A file that is gone: the object store is never reached either.
        ImageUploadUtils.getInstance().uploadImage("/nowhere/photo.jpg", FilePaths.TYPE_PHOTO);
        Idle.until(() -> results.events.size() == 2, 5000);
        for (Object e : results.events) {
            // The cast throws if any success event was posted, so this also proves both uploads
            // failed.
            assertEquals(FilePaths.TYPE_PHOTO, ((ImageUploadUtils.UploadFailEvent) e).type);
        }
        assertEquals(0, puts());
        // The failure toast may appear after the events, hence its own wait.
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.operation_failed),
                ShadowToast.getTextOfLatestToast());
        // Cancelling before any upload started is allowed.
        OssManager.getInstance().cancel(null);
    }

    @Test
    public void reportAndOtherPathsFollowTheirType() {
        // FilePaths reads this uid, so each pattern below expects 77 as a path segment.
        UserSession.setUid2(77);
        assertTrue(FilePaths.buildFilePath(FilePaths.TYPE_REPORT).matches("report/img/77/[^/]+\\.jpg"));
        assertTrue(FilePaths.buildFilePath(FilePaths.TYPE_CHAT_IMAGE).matches("chat/img/android/(test/)?77/[^/]+\\.jpg"));
        // A type with no mapping, here 99, falls under files/android/<uid>/other.
        assertTrue(FilePaths.buildFilePath(99).matches("files/android/77/other/[^/]+\\.jpg"));
        // Report archives are .zip under a date folder, split into auto and manual by the flag.
        assertTrue(FilePaths.buildReportPath(true).matches("report/android/77/\\d{8}/auto/[^/]+\\.zip"));
        assertTrue(FilePaths.buildReportPath(false).matches("report/android/77/\\d{8}/manual/[^/]+\\.zip"));
    }
}
