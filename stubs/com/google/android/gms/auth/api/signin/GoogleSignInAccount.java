// Stand-in for Google Sign-In of Google Play services (not available here), written from the app's calls.
package com.google.android.gms.auth.api.signin;

import java.io.Serializable;

/**
 * A signed-in Google account.
 */
public class GoogleSignInAccount implements Serializable {
    private final String id;
    private final String idToken;
    private final String displayName;

    public GoogleSignInAccount(String id, String idToken, String displayName) {
        this.id = id;
        this.idToken = idToken;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }
}
