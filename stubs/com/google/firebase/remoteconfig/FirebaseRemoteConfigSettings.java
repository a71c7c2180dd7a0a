// Stand-in for Firebase Remote Config (not available here), written from the app's calls.
package com.google.firebase.remoteconfig;

/**
 * Fetch settings for Remote Config; the app uses the defaults.
 */
public class FirebaseRemoteConfigSettings {

    /**
     * Builds the default settings.
     */
    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
