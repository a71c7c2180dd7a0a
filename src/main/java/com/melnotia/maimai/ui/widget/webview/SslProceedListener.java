/*
 * OK button of the SSL error dialog, telling the pending handler to continue loading despite the
 * certificate error.
 */
package com.melnotia.maimai.ui.widget.webview;

import android.view.View;
import android.webkit.SslErrorHandler;

class SslProceedListener implements View.OnClickListener {
    final SslAwareWebClient client;
    final SslErrorHandler handler;

    SslProceedListener(SslAwareWebClient client, SslErrorHandler handler) {
        this.client = client;
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.proceed();
    }
}
