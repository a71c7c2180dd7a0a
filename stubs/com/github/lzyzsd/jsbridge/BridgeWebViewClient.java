// Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge), which no registry here serves;
// written from the app's calls only.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web client of a {@link BridgeWebView}: installs the page-side bridge object once a page has loaded.
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    /** The bridge talks through a JavaScript interface, so no URL is taken over here. */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectBridge();
    }
}
