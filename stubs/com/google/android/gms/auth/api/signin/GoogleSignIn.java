// Stand-in for Google Sign-In of Google Play services (not available here), written from the app's calls.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Entry point of Google sign-in. The sign-in screen of Google Play services is not here: a result
 * intent that carries the account under {@link #EXTRA_ACCOUNT} (what that screen returns) gives
 * the account, any other result a failed task carrying an ApiException.
 */
public final class GoogleSignIn {

    /** Extra of the sign-in result that holds the signed-in GoogleSignInAccount. */
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null
                : (GoogleSignInAccount) data.getSerializableExtra(EXTRA_ACCOUNT);
        if (account != null) {
            return Tasks.forResult(account);
        }
        return Tasks.forException(new ApiException(GoogleApiAvailability.SERVICE_MISSING,
                "Google Play services are not available here"));
    }
}
