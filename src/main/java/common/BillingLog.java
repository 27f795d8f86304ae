package common;

import android.util.Log;

import results.BillingResponse;

/**
 * Logs a billing event: why, in which flow, and the result.
 */
public class BillingLog {

    public static void record(int reason, int flow, BillingResponse result) {
        Log.v("BillingClient", "Event " + reason + " in flow " + flow + ": " + result.responseCode + " " + result.debugMessage);
    }
}
