// Stand-in for Google Play services (not available here), written from the app's calls.
package com.google.android.gms.common;

import android.content.Context;

/**
 * Tells whether Google Play services can be used. They cannot here, so every check answers
 * SERVICE_MISSING and the app skips its Google features.
 */
public class GoogleApiAvailability {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return SERVICE_MISSING;
    }
}
