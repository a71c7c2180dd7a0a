/*
 * Bridge handler for "handleShare": it parses the page's JSON, builds a ShareInfo for a supported
 * type and opens the share UI. The outcome comes back through ShareCallback and is sent to the
 * page via handleShareCb.
 */
package com.melnotia.maimai.ui.widget.webview;

import android.text.TextUtils;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.melnotia.kito.share.ShareHelper;
import com.melnotia.kito.share.ShareInfo;

import org.json.JSONException;
import org.json.JSONObject;

class ShareHandler implements BridgeHandler {
    final PTWebViewFragment fragment;

    ShareHandler(PTWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(data);
            String type = obj.optString("type");
            ShareInfo shareInfo = null;
            // Only "facebook" maps to a ShareInfo (type 1); any other or missing type, which
            // optString returns as "", ends here without a reply.
            switch (type) {
                case "facebook":
                    shareInfo = new ShareInfo(1);
                    break;
            }
            if (shareInfo == null) {
                return;
            }
            // optString yields "" for absent keys, so missing url, title, message or imgUrl are
            // passed on as empty strings.
            String link = obj.optString("url");
            String title = obj.optString("title");
            String content = obj.optString("message");
            String cover = obj.optString("imgUrl");

            shareInfo.setUrl(link);
            shareInfo.setCover(cover);
            shareInfo.setTitle(title);
            shareInfo.setContent(content);
            // No share UI is shown if the fragment has no activity.
            if (fragment.mActivity != null) {
                ShareHelper.show(fragment.mActivity, shareInfo, new ShareCallback(this, type));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends JSON such as {"type":"facebook","code":0} to the page; skipped once the web view has
     * been destroyed.
     */
    void sendShareResult(String shareType, int code) {
        if (fragment.webView != null) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("type", shareType);
                obj.put("code", code);
                fragment.webView.callHandler("handleShareCb", obj.toString(), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
