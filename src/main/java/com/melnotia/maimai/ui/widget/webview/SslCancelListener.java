/*
 * Cancel button of the SSL error dialog: cancels the pending load, then reports the error text, or
 * an empty string when the error is null, through the client's notifyError.
 */
package com.melnotia.maimai.ui.widget.webview;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

class SslCancelListener implements View.OnClickListener {
    final SslAwareWebClient client;
    final SslErrorHandler handler;
    final WebView webView;
    final SslError error;

    SslCancelListener(SslAwareWebClient client, SslErrorHandler handler, WebView webView, SslError error) {
        this.client = client;
        this.handler = handler;
        this.webView = webView;
        this.error = error;
    }

    @Override
    public void onClick(View v) {
        handler.cancel();
        String errMsg = "";
        if (error != null) {
            errMsg = error.toString();
        }
        client.notifyError(webView, errMsg);
    }
}
