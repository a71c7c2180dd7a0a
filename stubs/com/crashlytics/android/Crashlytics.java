// Stand-in for Crashlytics (not available here), written from the app's calls.
package com.crashlytics.android;

/**
 * Crash reporting keys and user id. There is no crash reporting service here, so they are
 * dropped.
 */
public class Crashlytics {

    public static void setLong(String key, long value) {
    }

    public static void setString(String key, String value) {
    }

    public static void setUserIdentifier(String identifier) {
    }
}
