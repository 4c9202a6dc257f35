/*
 * Options hold only the email request, unlike the real class's scopes and tokens.
 */
package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google sign-in's options: which account data the app asks for.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(false);

    final boolean requestEmail;

    GoogleSignInOptions(boolean requestEmail) {
        this.requestEmail = requestEmail;
    }

    public static final class Builder {
        private boolean requestEmail;

        public Builder(GoogleSignInOptions options) {
            requestEmail = options.requestEmail;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(requestEmail);
        }
    }
}
