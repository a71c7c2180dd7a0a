// Stand-in for Firebase Instance ID (not available here), written from the app's calls.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Issues the push token. There is no push service here, so the request fails and there is no
 * token.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forException(new IllegalStateException("Firebase Instance ID is not available here"));
    }
}
