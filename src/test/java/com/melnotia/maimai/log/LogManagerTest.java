package com.melnotia.maimai.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.melnotia.maimai.AppBootstrap;
import com.melnotia.maimai.PermissionLists;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.module.main.HomePageActivity;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.websocket.im.WebSocketManager;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.Screens;
import com.melnotia.maimai.testing.SignedIn;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** J4: the network trace sent every 30 seconds, and the log file the server asks for. */
@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {

    private final BackendServer server = BackendServer.get();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Screens screens = new Screens();

    @Before
    public void setUp() {
        server.reset();
        UserSession.clearUserSession();
        AppBootstrap.getInstance().resetLoginState();
        shadowOf(app).grantPermissions(PermissionLists.requiredPermissions);
    }

    @After
    public void tearDown() {
        screens.closeAll();
        WebSocketManager.getImManager().logout();
    }

    @Test
    public void theServerPullsTheLogFile() throws Exception {
        long uid = SignedIn.as("500001741", "Tester");
        // The home page connects the IM socket; its first ping shows the socket is open.
        screens.open(HomePageActivity.class, null);
        Idle.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return server.lastCall("ws:PING") != null;
        }, 5000);

        assertTrue(server.notify(uid, 6001, Collections.singletonMap("sMsg", "")));
        Idle.until(() -> server.lastCall("/support/report/clientError") != null, 10000);
        BackendServer.Call report = server.lastCall("/support/report/clientError");
        assertEquals("analyze_log", report.s("type"));
        assertEquals("isDeveloperPull", report.s("msg"));
        assertEquals(uid, report.l("uid"));

        // The zipped log lies in the store under the user's manual reports; the local zip is gone.
        BackendServer.Call put = server.calls().stream().filter(c -> c.method.equals("PUT")).reduce((a, b) -> b).get();
        assertTrue(put.path, put.path.contains("/report/android/" + uid + "/") && put.path.contains("/manual/"));
        String logFile = LogManager.getInstance().getCurrentLogFile();
        // The public URL is the endpoint's host and the object key (the SDK leaves out a port).
        assertEquals("http://localhost" + put.path, report.s("logFileUrl"));
        try (Response zip = new OkHttpClient().newCall(new Request.Builder().url(server.apiUrl() + put.path).build()).execute();
             ZipInputStream in = new ZipInputStream(zip.body().byteStream())) {
            ZipEntry entry = in.getNextEntry();
            assertEquals(new File(logFile).getName(), entry.getName());
        }
        assertFalse(new File(logFile + ".zip").exists());
        assertTrue(new File(logFile).exists());
    }

    @Test
    public void requestsAreTracedAndSentEveryThirtySeconds() {
        // The trace database opens 30 s after start; what is traced then is sent every 30 s. (A
        // background looper sees the clock move when it is woken.)
        Looper worker = ShadowLooper.getAllLoopers().stream()
                .filter(l -> l.getThread().getName().equals("log-worker")).findFirst().get();
        Idle.until(() -> {
            MaiMaiAgent.getAppUpInfo("test", 2, "1.0.0").subscribe();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            shadowOf(worker).idle();
            return traces().stream().anyMatch(t -> end(t) != null);
        }, 10000);
        // Start and end of a request go in one upload under one trace id, the end with the HTTP code.
        String upload = traces().stream().filter(t -> end(t) != null).findFirst().get();
        String[] end = end(upload).split(";");
        assertTrue(Arrays.stream(upload.split("\n")).anyMatch(l -> l.startsWith("hs;" + end[1] + ";")
                && l.split(";")[4].equals("/support/app/getAppUpInfo")));

        // Once sent, the rows are dropped (when the answer is in): the next upload does not repeat them.
        long answered = System.currentTimeMillis() + 500;
        Idle.until(() -> System.currentTimeMillis() > answered, 5000);
        shadowOf(worker).idle();
        int sent = traces().size();
        MaiMaiAgent.getAppUpInfo("test", 2, "1.0.0").subscribe();
        Idle.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            shadowOf(worker).idle();
            return traces().size() > sent;
        }, 10000);
        assertTrue(traces().subList(sent, traces().size()).stream().noneMatch(t -> t.contains(end(upload))));
    }

    /** The end row of a successful app update check in that upload, or null. */
    private static String end(String upload) {
        return Arrays.stream(upload.split("\n")).filter(l -> l.startsWith("he;")
                && l.split(";")[4].equals("/support/app/getAppUpInfo") && l.split(";")[5].equals("200")).findFirst().orElse(null);
    }

    private List<String> traces() {
        synchronized (server) {
            return new ArrayList<>(server.state().traceLog);
        }
    }
}
