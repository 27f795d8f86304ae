// Stand-in for the Play Billing Library's ProxyBillingActivity: runs the Play Store's BUY_INTENT and
// broadcasts its result to the app as PURCHASES_UPDATED.
package com.android.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.internal.play_billing.q_2;

/**
 * Starts only BUY_INTENT; the library's activity also handles other Play Store intents.
 */
public class ProxyBillingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            try {
                PendingIntent buyIntent = getIntent().getParcelableExtra("BUY_INTENT");
                startIntentSenderForResult(buyIntent.getIntentSender(), 100, new Intent(), 0, 0, 0);
            } catch (Exception e) {
                q_2.f("ProxyBillingActivity", "Got exception while trying to start a purchase flow.", e);
                onActivityResult(100, RESULT_CANCELED, null);
            }
        }
    }

    /**
     * Broadcasts whatever the request code is, where the library checks it first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent update = new Intent("com.android.vending.billing.PURCHASES_UPDATED").setPackage(getPackageName());
        if (data != null && data.getExtras() != null) {
            update.putExtras(data.getExtras());
        } else {
            update.putExtra("RESPONSE_CODE", 6).putExtra("DEBUG_MESSAGE", "An internal error occurred.");
        }
        sendBroadcast(update);
        finish();
    }
}
