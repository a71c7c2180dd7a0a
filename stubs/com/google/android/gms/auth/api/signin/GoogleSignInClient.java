// Stand-in for Google Sign-In of Google Play services (not available here), written from the app's calls.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/**
 * Starts a Google sign-in.
 */
public class GoogleSignInClient {
    final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /**
     * The sign-in screen belongs to Google Play services, which are not here: the intent names no
     * screen, and its result is handed to GoogleSignIn.getSignedInAccountFromIntent.
     */
    public Intent getSignInIntent() {
        return new Intent();
    }
}
