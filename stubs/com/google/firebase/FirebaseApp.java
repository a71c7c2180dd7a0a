// Stand-in for Firebase (not available here), written from the app's calls.
package com.google.firebase;

import android.content.Context;

/**
 * The default Firebase app. There is no Firebase project or service here, so initializing only
 * makes the one default instance.
 */
public class FirebaseApp {
    private static FirebaseApp sDefault;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (sDefault == null) {
            sDefault = new FirebaseApp();
        }
        return sDefault;
    }
}
