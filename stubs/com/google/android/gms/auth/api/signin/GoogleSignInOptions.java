// Stand-in for Google Sign-In of Google Play services (not available here), written from the app's calls.
package com.google.android.gms.auth.api.signin;

/**
 * What a Google sign-in asks for.
 */
public class GoogleSignInOptions {
    /**
     * This asks for nothing, unlike Play services, whose DEFAULT_SIGN_IN already requests the user
     * ID and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false, false, false);

    final String serverClientId;
    final boolean email;
    final boolean id;
    final boolean profile;

    GoogleSignInOptions(String serverClientId, boolean email, boolean id, boolean profile) {
        this.serverClientId = serverClientId;
        this.email = email;
        this.id = id;
        this.profile = profile;
    }

    /**
     * Builds options starting from a copy of others.
     */
    public static final class Builder {
        private String serverClientId;
        private boolean email;
        private boolean id;
        private boolean profile;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            email = options.email;
            id = options.id;
            profile = options.profile;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestId() {
            id = true;
            return this;
        }

        public Builder requestProfile() {
            profile = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, email, id, profile);
        }
    }
}
