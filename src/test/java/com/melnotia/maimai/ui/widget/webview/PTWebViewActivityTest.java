/*
 * Exercises the in-app web page under Robolectric against the shared BackendServer. setUp resets
 * the server, grants permissions, signs a user in and replays the post-login event; openStore then
 * reaches the web activity through the home screen and keeps the activity and its WebView in
 * fields. pageCalls imitates the page's script by invoking send on the JavaScript interface
 * registered as __nativeBridge. One test checks the loaded URL, the session cookie and two bridge
 * handlers; the other feeds URLs and a certificate error straight to the WebView client. A test
 * must call openStore before it touches activity or webView.
 */
package com.melnotia.maimai.ui.widget.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnotia.maimai.AppBootstrap;
import com.melnotia.maimai.PermissionLists;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.module.main.HomePageActivity;
import com.melnotia.maimai.testing.Dialogs;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;
import com.melnotia.maimai.user.login.LoginInterface;
import com.mika.alo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.util.Base64;

import backend.BackendServer;

/** H6: the in-app web pages and what their JavaScript may ask of the app. */
@RunWith(RobolectricTestRunner.class)
public class PTWebViewActivityTest {

    /**
     * Shared singleton, reset in setUp so calls recorded by an earlier test do not leak into
     * lastCall or the cookie checks.
     */
    private BackendServer server;
    /**
     * Null until openStore runs; both tests call it first.
     */
    private PTWebViewActivity activity;
    private WebView webView;

    @Before
    public void setUp() {
        server = BackendServer.get();
        server.reset();
        // Grants the app's required permissions up front so opening the home screen does not stop
        // at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionLists.requiredPermissions);
        SignedIn.as("500000158", "Yara");
        // As the login screen does once the user is in (the app's post-login work runs once until a logout).
        AppBootstrap.getInstance().resetLoginState();
        // Posted after the reset so the post-login work runs again for this test's user.
        EventBusHelper.sendMessage(new LoginInterface.LoginEventMessage(10, false));
    }

    /** The store, opened from the Me tab. */
    private void openStore() {
        // setup() drives the home activity through create, start and resume so its tab bar exists
        // before the click.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ((LinearLayout) home.findViewById(R.id.custom_bar)).getChildAt(3).performClick();
        // The Me page's views appear only after the tab switch has been processed, so the wait is
        // bounded at 5000 ms instead of reading the view at once.
        Idle.until(() -> home.findViewById(R.id.mine_head_wear) != null, 5000);
        home.findViewById(R.id.mine_head_wear).performClick();
        // Robolectric records the intent instead of launching anything; building the web activity
        // from that same intent carries whatever config the home screen attached.
        Intent store = shadowOf(home).getNextStartedActivity();
        activity = Robolectric.buildActivity(PTWebViewActivity.class, store).setup().get();
        // webview is looked up only after it exists, otherwise the field would hold null.
        Idle.until(() -> activity.findViewById(R.id.webview) != null, 5000);
        webView = activity.findViewById(R.id.webview);
    }

    /** What the page's script does: WebViewJavascriptBridge.callHandler(name, data, callback). */
    static void pageCalls(WebView webView, String handler, String data, String callbackId) {
        Object bridge = shadowOf(webView).getJavascriptInterface("__nativeBridge");
        try {
            // getMethod finds public methods only; setAccessible(true) is still needed when the
            // declaring class is not public, or invoke would throw IllegalAccessException.
            java.lang.reflect.Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
            send.setAccessible(true);
            send.invoke(bridge, handler, data, callbackId);
        } catch (ReflectiveOperationException e) {
            // Turns reflection failures into a test failure, so callers need no throws clause.
            throw new AssertionError(e);
        }
        // The condition is already true, so any wait here comes from Idle.until itself before the
        // caller asserts on the handler's effects.
        Idle.until(() -> true, 100);
    }

    @Test
    public void storeOpensWithTheSessionCookieAndThePageSetsTitleAndClipboard() {
        openStore();
        assertEquals(server.h5Url() + "/store/my", shadowOf(webView).getLastLoadedUrl());
        TextView title = activity.findViewById(R.id.comm_title_tv);
        assertEquals(activity.getString(R.string.store), title.getText().toString());
        // The page's host carries the session token in the mm-token cookie.
        String cookie = CookieManager.getInstance().getCookie(server.h5Url());
        // Keeps only the mm-token value: for "a=1; mm-token=XYZ; b=2" the result is "XYZ". If the
        // cookie has no mm-token, the whole string comes back unchanged and the decode below
        // fails.
        String token = cookie.replaceAll(".*mm-token=([^;]*).*", "$1");
        // The decoded token is JSON whose token field must equal the session's token2.
        assertTrue(new String(Base64.getDecoder().decode(token)).contains("\"token\":\"" + UserSession.getToken2() + "\""));

        pageCalls(webView, "setNavigatorTitle", "My items", "");
        assertEquals("My items", title.getText().toString());

        pageCalls(webView, "handleClipboard", "CODE-42", "cb_1");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The callback result reaches the page as a loaded script URL calling _response with the
        // callback id and "1".
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("_response(\"cb_1\",\"1\")"));
    }

    @Test
    public void linksOpenInPlaceOrInTheirAppAndCertificateErrorsAsk() {
        openStore();
        // Fails with ClassCastException if the activity installed any other client type.
        SslAwareWebClient client = (SslAwareWebClient) shadowOf(webView).getWebViewClient();

        client.shouldOverrideUrlLoading(webView, server.h5Url() + "/store/detail");
        // A link on the page's own host stays in this WebView.
        assertEquals(server.h5Url() + "/store/detail", shadowOf(webView).getLastLoadedUrl());

        client.shouldOverrideUrlLoading(webView, "intent://pay/#Intent;scheme=wallet;package=com.example.pay;end");
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals("wallet", outside.getScheme());
        assertEquals("com.example.pay", outside.getPackage());

        // A certificate error asks first; cancelling stops the load.
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        // The certificate is null; only the error type and URL drive the prompt.
        client.onReceivedSslError(webView, handler, new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, server.h5Url()));
        Idle.until(() -> Dialogs.shows("SSL certificate error, Continue?"), 2000);
        Dialogs.click(activity.getString(R.string.cancel));
        // Choosing cancel must reach the handler, which stops the load.
        assertTrue(shadowOf(handler).wasCancelCalled());
    }
}
