// Stand-in for Firebase Dynamic Links (not available here), written from the app's calls.
package com.google.firebase.dynamiclinks;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Resolves the dynamic link an intent was opened with. There is no link service here, so the
 * lookup fails.
 */
public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        return Tasks.forException(new IllegalStateException("Firebase Dynamic Links is not available here"));
    }
}
