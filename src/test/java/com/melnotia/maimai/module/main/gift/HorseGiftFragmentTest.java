/*
 * Checks that a store web page can ask the app to play a mount animation over itself, through the
 * WebView's JavaScript bridge. setUp places a small file at the mount's address, opens the store
 * in the web view activity and waits for its WebView. pagePlays calls the bridge's send method by
 * reflection, as the page's script would. preview finds the fragment the app adds for the
 * animation by its tag, and the tests watch fragment lifecycle callbacks and the server's recorded
 * calls.
 */
package com.melnotia.maimai.module.main.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;

import com.melnotia.maimai.RemoteConfigManager;
import com.melnotia.maimai.testing.Cdn;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;
import com.melnotia.maimai.ui.widget.webview.PTWebViewActivity;
import com.melnotia.maimai.ui.widget.webview.PTWebViewConfig;
import com.mika.alo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** H7: a store page previews a mount: the app plays its SVGA over the page. */
@RunWith(RobolectricTestRunner.class)
public class HorseGiftFragmentTest {

    /**
     * Path of the mount's file on the server; the test expects only a path ending in .svga to be
     * played.
     */
    private static final String MOUNT = "/oss/kito-static-eu/config/horse1.svga";

    private BackendServer server;
    private PTWebViewActivity store;

    @Before
    public void setUp() {
        server = BackendServer.get();
        server.reset();
        SignedIn.as("500000159", "Zaid");
        // The mount's animation file on the server's object store.
        Cdn.put(server.apiUrl() + MOUNT, new byte[]{1, 2, 3});
        PTWebViewConfig config = new PTWebViewConfig(RemoteConfigManager.UrlConfig.maimaiStoreUrl);
        store = Robolectric.buildActivity(PTWebViewActivity.class,
                PTWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), config)).setup().get();
        // The WebView is looked up only once it exists, because the bridge is read from it.
        Idle.until(() -> store.findViewById(R.id.webview) != null, 5000);
    }

    /** What the page's script does: WebViewJavascriptBridge.callHandler("playHorseView", url). */
    private void pagePlays(String url) throws Exception {
        Object bridge = shadowOf((WebView) store.findViewById(R.id.webview)).getJavascriptInterface("__nativeBridge");
        // The bridge's class is known only at run time, so send is looked up by reflection and
        // made accessible; it takes the handler name, the data and a third string, passed here as
        // empty.
        Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        send.invoke(bridge, "playHorseView", url, "");
    }

    private Fragment preview() {
        return store.getSupportFragmentManager().findFragmentByTag("HorseFragment");
    }

    @Test
    public void playsTheMountOverThePageThenCloses() throws Exception {
        List<Fragment> shown = new ArrayList<>();
        // The callback records each fragment whose view is created, so the test can count how many
        // previews appeared; false leaves out fragments nested inside child managers.
        store.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                shown.add(f);
            }
        }, false);
        pagePlays(server.apiUrl() + MOUNT);
        // The animation file is fetched and played once, then the preview closes by itself.
        for (int i = 0; i < 100 * Idle.SLOW_MACHINE_FACTOR && (shown.isEmpty() || preview() != null || server.lastCall(MOUNT).method.equals("PUT")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof HorseGiftFragment);
        // A GET as the last call on the mount path means the app downloaded the file after the
        // test put it there.
        assertEquals("GET", server.lastCall(MOUNT).method);
        assertNull(preview());
    }

    @Test
    public void onlySvgaFilesArePlayed() throws Exception {
        pagePlays(server.apiUrl() + "/oss/kito-static-eu/config/horse1.png");
        // An empty address is sent too, and it must not open a preview either.
        pagePlays("");
        Idle.until(() -> true, 300);
        assertNull(preview());
        // No request reached the server for the .png path, so the app did not fetch it.
        assertEquals(null, server.lastCall("/oss/kito-static-eu/config/horse1.png"));
    }
}
