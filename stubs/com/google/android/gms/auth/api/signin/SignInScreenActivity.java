// Stand-in for Play services' Google sign-in screen, started from GoogleSignInClient.getSignInIntent: it answers at
// once, signed in as the device's Google account (RESULT_OK with the account), or, once a test has set cancelNext,
// as a player who backs out (RESULT_CANCELED, no data).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInScreenActivity extends Activity {

    /** The next screen answers a cancel. */
    public static volatile boolean cancelNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (cancelNext) {
            cancelNext = false;
            setResult(RESULT_CANCELED);
        } else {
            String[] options = getIntent().getStringArrayExtra("options");
            GoogleSignInAccount account = new GoogleSignInClient(this, new GoogleSignInOptions(options[0],
                    Boolean.parseBoolean(options[1]), Boolean.parseBoolean(options[2]))).signIn();
            setResult(RESULT_OK, new Intent().putExtra("account", new String[] {account.getId(),
                    account.getDisplayName(), account.getIdToken(), account.getServerAuthCode()}));
        }
        finish();
    }
}
