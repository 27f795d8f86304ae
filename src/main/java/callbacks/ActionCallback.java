/*
 * Each instance carries a code; only code 18 acts, and only on response code 0. For that case
 * onResult submits one background task that runs both blocking queries on the client's executor.
 * The task then posts a single UI-thread step that writes preferences and the activity's map, so
 * MainActivity's state is only touched on the main looper.
 */
package callbacks;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.zalrito.ledflashlight.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import billing.PlayBillingClient;
import results.BillingResponse;

/**
 * MainActivity's billing callbacks by code; 18 is the setup listener: once connected, it reads the owned
 * purchases into "adsRemoved" and the ads removal details into skuDetailsMap.
 */
public class ActionCallback {

    public final int code;
    public final MainActivity activity;

    public ActionCallback(int code, MainActivity activity) {
        this.code = code;
        this.activity = activity;
    }

    public void onResult(BillingResponse result) {
        if (code != 18 || result.responseCode != 0) {
            return;
        }
        PlayBillingClient client = activity.billingClient;
        // Runs with a 30000 ms timeout and no timeout callback, so a timeout leaves preferences
        // and skuDetailsMap unchanged.
        client.submit(() -> {
            List<Purchase> purchases = client.queryPurchases("inapp");
            List<SkuDetails> details = client.querySkuDetails("inapp",
                    new ArrayList<>(Collections.singletonList("flashlight_ads_remove")));
            client.uiHandler.post(() -> {
                // A null list means the query failed, and the saved flag keeps its old value.
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        // A matching product sets the flag to true; other products never set it to
                        // false.
                        if ("flashlight_ads_remove".equals(purchase.c.optString("productId"))) {
                            saveAdsRemoved(true);
                        }
                    }
                    // Only an empty list clears the flag; a non-empty list without the product
                    // leaves the old value.
                    if (purchases.isEmpty()) {
                        saveAdsRemoved(false);
                    }
                }
                if (details != null) {
                    for (SkuDetails skuDetails : details) {
                        // Entries are keyed by productId, so a later entry with the same id
                        // replaces an earlier one.
                        activity.skuDetailsMap.put(skuDetails.b.optString("productId"), skuDetails);
                    }
                }
            });
            return null;
        }, 30000L, null, client.uiHandler);
    }

    public void onDisconnected() {
    }

    private void saveAdsRemoved(boolean adsRemoved) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        activity.preferencesEditor = activity.preferences.edit();
        activity.preferencesEditor.putBoolean("adsRemoved", adsRemoved);
        activity.preferencesEditor.apply();
    }
}
