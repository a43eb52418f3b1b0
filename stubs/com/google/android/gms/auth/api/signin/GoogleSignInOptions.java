// Stand-in for Play services' GoogleSignInOptions (com.google.android.gms.auth.api.signin): what a sign-in asks
// for, here an id token and a server auth code for the game server's client id.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {

    /**
     * Play services' DEFAULT_SIGN_IN asks for the user id and basic profile; this stub's default
     * carries no client id and asks for neither an id token nor an auth code.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false, false);

    final String serverClientId;
    final boolean idToken;
    final boolean serverAuthCode;

    GoogleSignInOptions(String serverClientId, boolean idToken, boolean serverAuthCode) {
        this.serverClientId = serverClientId;
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
    }

    public static final class Builder {
        private String serverClientId;
        private boolean idToken;
        private boolean serverAuthCode;

        public Builder(GoogleSignInOptions options) {
            this.serverClientId = options.serverClientId;
            this.idToken = options.idToken;
            this.serverAuthCode = options.serverAuthCode;
        }

        public Builder requestIdToken(String serverClientId) {
            checkClientId(serverClientId);
            this.serverClientId = serverClientId;
            this.idToken = true;
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            checkClientId(serverClientId);
            this.serverClientId = serverClientId;
            this.serverAuthCode = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, idToken, serverAuthCode);
        }

        private void checkClientId(String id) {
            if (id == null || id.isEmpty()) {
                throw new IllegalArgumentException("Given String is empty or null");
            }
            if (this.serverClientId != null && !this.serverClientId.equals(id)) {
                throw new IllegalArgumentException("two different server client ids provided");
            }
        }
    }
}
