/*
 * Extends the bridge's web client: bridge URLs are still handled by the superclass, and everything
 * else is routed here. It clears history after a flagged load, restores the per-URL copy and
 * custom-icon buttons when a page finishes, and reports load errors to the page listener. SSL
 * errors prompt the user. It reads and writes the fragment's fields directly.
 */
package com.melnotia.maimai.ui.widget.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.mika.alo.R;
import com.melnotia.log.Logger;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.ui.DialogStyles;

class SslAwareWebClient extends BridgeWebViewClient {
    final PTWebViewFragment fragment;

    SslAwareWebClient(PTWebViewFragment fragment, BridgeWebView webView) {
        super(webView);
        this.fragment = fragment;
    }

    /**
     * Wraps the message in an Exception for the listener; does nothing when no listener is set.
     */
    void notifyError(WebView view, String errMsg) {
        if (fragment.pageListener != null) {
            fragment.pageListener.onError(view,new Exception(errMsg));
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        // One-shot: the flag is cleared before history so only the first history update after
        // loadUrlAndClearHistory acts.
        if (fragment.clearHistoryPending) {
            fragment.clearHistoryPending = false;
            fragment.webView.clearHistory();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Buttons are recomputed from the maps for the current URL; e.g. a page that sent
        // copyButtonVisible 0 comes back with copy hidden, while URLs with no entries show copy
        // and hide the custom icon.
        if (fragment.webView != null && fragment.iconUrls.containsKey(fragment.webView.getUrl())) {
            fragment.customIconButton.setVisibility(View.VISIBLE);
        } else {
            fragment.customIconButton.setVisibility(View.GONE);
        }
        if (fragment.webView != null && fragment.copyButtonVisibility.containsKey(fragment.webView.getUrl())) {
            fragment.copyButton.setVisibility(fragment.copyButtonVisibility.get(fragment.webView.getUrl()) ? View.VISIBLE : View.GONE);
        } else {
            fragment.copyButton.setVisibility(View.VISIBLE);
        }
        if (fragment.pageListener != null) {
            fragment.pageListener.onTitleReceived(view,url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The icon is hidden at every page start and shown again at finish only for URLs with a
        // stored icon.
        fragment.customIconButton.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only errors whose request URL equals the view's current URL are reported; failures of
        // other resources on the page are not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (TextUtils.equals(view.getUrl(),request.getUrl().toString())) {
                notifyError(view,error == null ? "":error.toString() );
            }
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (TextUtils.equals(view.getUrl(),request.getUrl().toString())) {
                notifyError(view,errorResponse == null ? "":errorResponse.toString() );
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The load waits on the handler until the user picks a button: cancel aborts and reports
        // the error, OK proceeds.
        DialogStyles.textOnlyDialog(fragment.getActivity())
                .setText("SSL certificate error, Continue?")
                .setNegative(ResourceUtils.getString(R.string.cancel), new SslCancelListener(this, handler, view,error))
                .setPositive(ResourceUtils.getString(R.string.ok), new SslProceedListener(this, handler))
                .configPositive(DialogStyles.buttonBlue).show();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The bridge's own URLs are consumed by the superclass first.
        if(super.shouldOverrideUrlLoading(view,url)) {
            return true;
        }
        final Uri uri = Uri.parse(url);
        final String scheme = uri.getScheme();
        // http and https links load in this same view through fragment.loadUrl.
        if (TextUtils.equals(scheme, "https") || TextUtils.equals(scheme, "http")) {
            fragment.loadUrl(url);
            return true;
        } else if (TextUtils.equals(scheme, "intent") || TextUtils.equals(scheme, "android-app")) {
            try {
                // The component and selector are cleared and the browsable category added, so the
                // intent resolves only through matching intent filters; any parse or launch
                // failure is just logged.
                final Intent intent = Intent.parseUri(url, TextUtils.equals(scheme, "intent") ? Intent.URI_INTENT_SCHEME : Intent.URI_ANDROID_APP_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    intent.setSelector(null);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fragment.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.withTag(PTWebViewFragment.TAG).info("app cannot find intent:" + url);
            }
        } else {
            // Any other scheme, such as tel: or mailto:, is handed to whichever app handles
            // ACTION_VIEW for it.
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fragment.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.withTag(PTWebViewFragment.TAG).info("app cannot find view:" + url);
            }
        }
        // Always returns true, so the web view never loads non-http schemes itself.
        return true;
    }
}
