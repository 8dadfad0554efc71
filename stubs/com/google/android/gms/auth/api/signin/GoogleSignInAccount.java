// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (Google Play services
// auth, obfuscated names as the app calls them): a plain signed-in account read from stored JSON.
package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInAccount {
    private final String id;

    private GoogleSignInAccount(String id) {
        this.id = id;
    }

    /** Parses stored JSON (its "id"); JSONException on bad JSON. */
    public static GoogleSignInAccount k(String json) throws JSONException {
        return new GoogleSignInAccount(new JSONObject(json).getString("id"));
    }

    public String getId() {
        return id;
    }
}
