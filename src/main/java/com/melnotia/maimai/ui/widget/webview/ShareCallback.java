/*
 * Turns ShareListener outcomes into ShareHandler.sendShareResult codes, logging each at warn
 * level: 0 for success, 1 for cancel, 2 for error, each tagged with the share type.
 */
package com.melnotia.maimai.ui.widget.webview;

import com.melnotia.kito.share.ShareListener;
import com.melnotia.log.Logger;

class ShareCallback implements ShareListener {
    final ShareHandler callback;
    final String shareType;

    ShareCallback(ShareHandler callback, String shareType) {
        this.callback = callback;
        this.shareType = shareType;
    }

    @Override
    public void onSuccess() {
        Logger.withTag(PTWebViewFragment.TAG).warn("Share onSuccess");
        callback.sendShareResult(shareType, 0);
    }

    @Override
    public void onCancel() {
        Logger.withTag(PTWebViewFragment.TAG).warn("Share onCancel");
        callback.sendShareResult(shareType, 1);
    }

    @Override
    public void onError(Exception e) {
        Logger.withTag(PTWebViewFragment.TAG).warn("Share onError");
        // Exception details are not forwarded; the page only receives code 2.
        callback.sendShareResult(shareType, 2);
    }
}
