// Stand-in for Firebase Remote Config (not available here), written from the app's calls.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote configuration values. There is no config service here: the values are those a run sets
 * with {@link #setRunValue}; a key without one gives "" like an unset key. A fetch activates the
 * values set since the last one.
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> pending = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    /** A value the next fetch delivers, as the config service would. */
    public synchronized void setRunValue(String key, String value) {
        pending.put(key, value);
    }

    /**
     * On success the result tells whether newly fetched values were activated.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        boolean changed = !pending.isEmpty();
        active.putAll(pending);
        pending.clear();
        return Tasks.forResult(changed);
    }

    public synchronized String getString(String key) {
        String value = active.get(key);
        return value != null ? value : "";
    }
}
