// Stand-in for Firebase Remote Config (not available here), written from the app's calls.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Remote configuration values. There is no config service here: a fetch fails and no key has a
 * value, so getString gives "" like an unset key.
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    /**
     * On success the result tells whether newly fetched values were activated.
     */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forException(new IllegalStateException("Firebase Remote Config is not available here"));
    }

    public String getString(String key) {
        return "";
    }
}
