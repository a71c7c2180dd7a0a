/*
 * Checks the agreement text under the login buttons. The test builds the login screen, finds the
 * MMAgreementTextView by walking the view tree, and reads its clickable spans. The first span must
 * start the web view activity with the service URL from remote config, and that page must load the
 * URL into its WebView. The second span must start the same activity with the privacy URL.
 */
package com.melnotia.maimai.login.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melnotia.maimai.RemoteConfigManager;
import com.melnotia.maimai.login.LoginMainActivity;
import com.melnotia.maimai.login.LoginTesting;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.ui.widget.webview.PTWebViewActivity;
import com.melnotia.maimai.ui.widget.webview.PTWebViewConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** B7: the terms of service and privacy links under the login buttons. */
@RunWith(RobolectricTestRunner.class)
public class MMAgreementTextViewTest {

    @Before
    public void setUp() {
        LoginTesting.loggedOut();
    }

    @Test
    public void linksOpenTheServiceAndPrivacyPages() {
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        MMAgreementTextView agreement = find(login.getWindow().getDecorView(), MMAgreementTextView.class);
        // Collects every ClickableSpan across the whole text. The spans come back in text order,
        // so index 0 is the service link and index 1 is the privacy link.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.getText().length(), ClickableSpan.class);
        assertEquals(2, links.length);

        links[0].onClick(agreement);
        Intent service = LoginTesting.started(PTWebViewActivity.class);
        // The URL travels in the PTWebViewConfig parcelable stored under the extra "KEY_CONFIG".
        assertEquals(RemoteConfigManager.UrlConfig.serviceUrl, ((PTWebViewConfig) service.getParcelableExtra("KEY_CONFIG")).url);
        PTWebViewActivity page = Robolectric.buildActivity(PTWebViewActivity.class, service).setup().get();
        // The WebView may be added after setup, so the search is polled until it finds one.
        Idle.until(() -> find(page.getWindow().getDecorView(), WebView.class) != null, 5000);
        assertEquals(RemoteConfigManager.UrlConfig.serviceUrl,
                shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());

        links[1].onClick(agreement);
        Intent privacy = LoginTesting.started(PTWebViewActivity.class);
        assertEquals(RemoteConfigManager.UrlConfig.privacyUrl, ((PTWebViewConfig) privacy.getParcelableExtra("KEY_CONFIG")).url);
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type. The root itself
     * counts as a candidate. Returns null when no view matches, which the polling above relies on.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
