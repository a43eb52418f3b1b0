// Stand-in for Play services' GoogleSignInClient (com.google.android.gms.auth.api.signin): a sign-in with no UI as
// the Google account on the device (accountId, made at the first sign-in when null), handing back an id token
// (a JWT whose payload names the account: sub, name, aud = the server client id) and a fresh server auth code.
// A test makes the next call fail, e.g. cancelled by the player, with nextFailure.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.UUID;

public final class GoogleSignInClient {

    /** The Google account on the device; null: the next sign-in makes one. */
    public static String accountId;
    /** The next sign-in or sign-out fails with this. */
    public static ApiException nextFailure;

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        ApiException failure = takeFailure();
        if (failure != null) {
            return Task.forException(failure);
        }
        synchronized (GoogleSignIn.class) {
            if (accountId == null) {
                accountId = String.valueOf(100000000000000000L + (new SecureRandom().nextLong() & 0xFFFFFFFFFFFFL));
            }
            String name = "Google User " + accountId;
            GoogleSignIn.lastSignedIn = new GoogleSignInAccount(accountId, name,
                    options.idToken ? idToken(accountId, name) : null,
                    options.serverAuthCode ? "4/" + UUID.randomUUID().toString().replace("-", "") : null);
            return Task.forResult(GoogleSignIn.lastSignedIn);
        }
    }

    public Task<Void> signOut() {
        ApiException failure = takeFailure();
        if (failure != null) {
            return Task.forException(failure);
        }
        synchronized (GoogleSignIn.class) {
            GoogleSignIn.lastSignedIn = null;
        }
        return Task.forResult(null);
    }

    private static synchronized ApiException takeFailure() {
        ApiException failure = nextFailure;
        nextFailure = null;
        return failure;
    }

    private String idToken(String sub, String name) {
        try {
            Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
            String header = b64.encodeToString("{\"alg\":\"RS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
            String payload = b64.encodeToString(new JSONObject()
                    .put("iss", "https://accounts.google.com")
                    .put("aud", options.serverClientId)
                    .put("sub", sub)
                    .put("name", name)
                    .toString().getBytes(StandardCharsets.UTF_8));
            byte[] signature = MessageDigest.getInstance("SHA-256")
                    .digest((header + "." + payload).getBytes(StandardCharsets.UTF_8));
            return header + "." + payload + "." + b64.encodeToString(signature);
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
