// Stand-in for the auth service's Google provider (not served here).
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        // accessToken is dropped here; the real provider keeps it.
        return new AuthCredential(idToken);
    }
}
