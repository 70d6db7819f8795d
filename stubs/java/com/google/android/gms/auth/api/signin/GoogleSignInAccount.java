// Stand-in for Play services' signed-in account (not served here). Accounts are remembered by their ID
// token, as the real token names its account to the auth service.
package com.google.android.gms.auth.api.signin;

import java.util.HashMap;
import java.util.Map;

public class GoogleSignInAccount {
    private static final Map<String, GoogleSignInAccount> BY_TOKEN = new HashMap<>();

    private final String email;
    private final String id;
    private final String idToken;

    public GoogleSignInAccount(String email, String id, String idToken) {
        this.email = email;
        this.id = id;
        this.idToken = idToken;
        synchronized (BY_TOKEN) {
            BY_TOKEN.put(idToken, this);
        }
    }

    /** The account that an ID token was issued for, or null. */
    public static GoogleSignInAccount forIdToken(String idToken) {
        synchronized (BY_TOKEN) {
            return BY_TOKEN.get(idToken);
        }
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }
}
