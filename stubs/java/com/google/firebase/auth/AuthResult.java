// Stand-in for the auth service's sign-in result (not served here).
package com.google.firebase.auth;

public class AuthResult {
    /**
     * No getUser() here, unlike the real result.
     */
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }
}
