/*
 * Stands in for the Play Store's purchase screen, started from the buy intent's PendingIntent that
 * InAppBillingService gives: it answers at once (a cancel unless the service pays) and
 * finishes with the result the app's purchase flow reads in onActivityResult.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PurchaseScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        setResult(InAppBillingService.current().answer(getIntent(), result), result);
        finish();
    }
}
