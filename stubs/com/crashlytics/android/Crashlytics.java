// Stand-in for Crashlytics (not available here), written from the app's calls.
package com.crashlytics.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Crash reporting keys and user id. There is no crash reporting service here, so they are kept in
 * memory, where {@link #keys()} and {@link #userIdentifier()} read them.
 */
public class Crashlytics {
    private static final Map<String, Object> KEYS = new HashMap<>();
    private static String userIdentifier;

    public static synchronized void setLong(String key, long value) {
        KEYS.put(key, value);
    }

    public static synchronized void setString(String key, String value) {
        KEYS.put(key, value);
    }

    public static synchronized void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static synchronized Map<String, Object> keys() {
        return new HashMap<>(KEYS);
    }

    public static synchronized String userIdentifier() {
        return userIdentifier;
    }
}
