/*
 * Exercises sharing from a web page. setUp signs in and opens the web view screen on the invite
 * URL config, and pageShares then calls the Java object the page's bridge is bound to, the way the
 * page's script would. A "facebook" request shows a ShareDialogFragment tagged "ShareFragment" and
 * starts a Facebook SDK activity. A cancel result from that activity closes the dialog and makes
 * the web view load a handleShareCb reply with code 1. Other share types and an empty payload
 * start nothing. The Facebook SDK is set up once per process through its init provider.
 */
package com.melnotia.kito.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookSdk;
import com.facebook.internal.NativeProtocol;
import com.facebook.internal.FacebookInitProvider;
import com.melnotia.maimai.RemoteConfigManager;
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

import backend.BackendServer;

/** H8: a web page (the invitation page) shares a link to Facebook and hears how it went. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogFragmentTest {

    private PTWebViewActivity page;
    private WebView webView;

    @Before
    public void setUp() {
        BackendServer.get().reset();
        SignedIn.as("500000160", "Lina");
        // Granted at install on a device (a normal permission of the manifest).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Android creates the manifest's providers before the app runs; Robolectric does not.
        if (!FacebookSdk.isInitialized()) {
            Robolectric.setupContentProvider(FacebookInitProvider.class, "com.mika.alo.FacebookInitProvider");
        }
        PTWebViewConfig config = new PTWebViewConfig(RemoteConfigManager.UrlConfig.inviteRewardUrl);
        // setup() takes the activity through create, start and resume, so the page is live.
        page = Robolectric.buildActivity(PTWebViewActivity.class,
                PTWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), config)).setup().get();
        // The web view may appear after setup returns, so the test waits up to 5000 ms for it.
        Idle.until(() -> page.findViewById(R.id.webview) != null, 5000);
        webView = page.findViewById(R.id.webview);
    }

    /** What the page's script does: WebViewJavascriptBridge.callHandler("handleShare", json). */
    private void pageShares(String json) throws Exception {
        // The object the activity registered with the web view under the name "__nativeBridge".
        Object bridge = shadowOf(webView).getJavascriptInterface("__nativeBridge");
        Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        // getMethod finds only public methods, but calling one declared on a non-public class from
        // another package still needs access turned off.
        send.setAccessible(true);
        // The handler name routes the call to the share code; the third argument is passed empty.
        send.invoke(bridge, "handleShare", json, "");
        Idle.until(() -> true, 200);
    }

    private ShareDialogFragment shareDialog() {
        // Null when no share dialog is showing, which the tests use as the closed state.
        return (ShareDialogFragment) page.getSupportFragmentManager().findFragmentByTag("ShareFragment");
    }

    @Test
    public void sharesTheLinkThroughFacebookAndTellsThePageTheOutcome() throws Exception {
        pageShares("{\"type\":\"facebook\",\"url\":\"https://alo.example/invite?code=7\",\"title\":\"Join me\","
                + "\"message\":\"Voice rooms\",\"imgUrl\":\"\"}");
        assertNotNull(shareDialog());
        Intent facebook = shadowOf(page).getNextStartedActivity();
        // Only the package prefix is checked, so any SDK activity counts.
        assertTrue(facebook.getComponent().getClassName().startsWith("com.facebook."));

        // The user backs out of Facebook (its answer, as its SDK builds it): the page hears
        // "cancelled" (code 1) and the dialog closes.
        shadowOf(page).receiveResult(facebook, Activity.RESULT_CANCELED,
                NativeProtocol.createProtocolResultIntent(facebook, null, new FacebookOperationCanceledException()));
        // The dialog goes away once the result reaches it.
        Idle.until(() -> shareDialog() == null, 5000);
        String reply = shadowOf(webView).getLastLoadedUrl();
        // The reply carries JSON inside a string, so its quotes arrive escaped as \" around code.
        assertTrue(reply, reply.contains("handleShareCb") && reply.contains("\\\"code\\\":1"));
    }

    @Test
    public void onlyFacebookSharesStart() throws Exception {
        pageShares("{\"type\":\"twitter\",\"url\":\"https://alo.example/invite\"}");
        // An empty payload must be ignored just like an unsupported type.
        pageShares("");
        assertNull(shareDialog());
        // Neither call starts any activity.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }
}
