// Stand-in for Google Sign-In of Google Play services (not available here), written from the app's calls.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Entry point of Google sign-in. Without Google Play services no sign-in can succeed, so every
 * sign-in result is a failed task carrying an ApiException.
 */
public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return Tasks.forException(new ApiException(GoogleApiAvailability.SERVICE_MISSING,
                "Google Play services are not available here"));
    }
}
