/*
 * Callbacks a web view host receives for errors, title changes and loading progress.
 */
package com.melnotia.maimai.ui.widget.webview;

import android.webkit.WebView;

public interface PTWebViewCallback {

	// 异常回调
	void onError( WebView webView, Exception exception );

	// 页面标题改变
	void onTitleReceived( WebView webView, String title );

	void onProgressChanged( WebView webView, int progress );
}
