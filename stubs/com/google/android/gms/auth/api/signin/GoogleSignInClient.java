// Stand-in for Play services' GoogleSignInClient (com.google.android.gms.auth.api.signin): a sign-in with no UI as
// the Google account on the device (accountId, made at the first sign-in when null), handing back an id token
// (a JWT whose payload names the account: sub, name, aud = the server client id) and a fresh server auth code.
// Silent sign-in fails with SIGN_IN_REQUIRED (4) until an account has signed in through the sign-in screen
// (getSignInIntent: SignInScreenActivity) on this device, and again after signOut.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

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

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        synchronized (GoogleSignIn.class) {
            if (GoogleSignIn.lastSignedIn == null) {
                return Task.forException(new ApiException(4, "SIGN_IN_REQUIRED"));
            }
            return Task.forResult(signIn());
        }
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInScreenActivity.class).putExtra("options", new String[] {
                options.serverClientId, String.valueOf(options.idToken), String.valueOf(options.serverAuthCode)});
    }

    /** Signs in as the device's Google account with fresh tokens; it is the last signed in. */
    GoogleSignInAccount signIn() {
        synchronized (GoogleSignIn.class) {
            if (accountId == null) {
                accountId = String.valueOf(100000000000000000L + (new SecureRandom().nextLong() & 0xFFFFFFFFFFFFL));
            }
            String name = "Google User " + accountId;
            GoogleSignIn.lastSignedIn = new GoogleSignInAccount(accountId, name,
                    options.idToken ? idToken(accountId, name) : null,
                    options.serverAuthCode ? "4/" + UUID.randomUUID().toString().replace("-", "") : null);
            return GoogleSignIn.lastSignedIn;
        }
    }

    public Task<Void> signOut() {
        synchronized (GoogleSignIn.class) {
            GoogleSignIn.lastSignedIn = null;
        }
        return Task.forResult(null);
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
