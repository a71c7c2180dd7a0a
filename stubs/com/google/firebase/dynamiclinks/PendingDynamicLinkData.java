// Stand-in for Firebase Dynamic Links (not available here), written from the app's calls.
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import android.os.Bundle;

/**
 * A dynamic link the app was opened with: the deep link and its extra data.
 */
public class PendingDynamicLinkData {
    private final Uri link;
    private final Bundle extensions;

    public PendingDynamicLinkData(Uri link, Bundle extensions) {
        this.link = link;
        this.extensions = extensions;
    }

    public Uri getLink() {
        return link;
    }

    public Bundle getExtensions() {
        return extensions;
    }
}
