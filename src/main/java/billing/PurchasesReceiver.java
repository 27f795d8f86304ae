/*
 * Turns a Play Store Bundle into Purchase objects. onReceive does this for the PURCHASES_UPDATED
 * broadcast, and the static purchases method does it for the getPurchases answer that
 * PlayBillingClient reads. BroadcastManager creates this receiver and reads registered when it is
 * destroyed, and the listener gets the result and the list on the thread that delivers the
 * broadcast.
 */
package billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.q_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import common.BroadcastManager;
import results.BillingResponse;

/**
 * Receives the Play Store's PURCHASES_UPDATED broadcast and hands its result and purchases to the listener.
 */
public class PurchasesReceiver extends BroadcastReceiver {

    public boolean registered = false;
    public BroadcastManager owner;
    public PurchasesListener listener;

    public PurchasesReceiver(BroadcastManager owner, PurchasesListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action returns without calling the listener.
        if (!"com.android.vending.billing.PURCHASES_UPDATED".equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        BillingResponse result = BillingResponse.newBuilder();
        result.responseCode = q_2.a(extras, "BillingBroadcastManager");
        result.debugMessage = q_2.c(extras, "BillingBroadcastManager");
        // The list is null when the extras hold no purchase data, so the listener must accept a
        // null list.
        listener.handlePurchases(result.build(), purchases(extras));
    }

    /** The purchases in a Play Store bundle, or null if it holds none. */
    public static List<Purchase> purchases(Bundle extras) {
        if (extras == null) {
            return null;
        }
        List<String> data = extras.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        List<String> signatures = extras.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // Falls back to the single-purchase keys. For example, extras holding only
        // INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE give a list of one.
        if (data == null) {
            String single = extras.getString("INAPP_PURCHASE_DATA");
            if (single == null) {
                return null;
            }
            data = Collections.singletonList(single);
            signatures = Collections.singletonList(extras.getString("INAPP_DATA_SIGNATURE"));
        }
        List<Purchase> purchases = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            try {
                // A missing signature list, or one shorter than the data, pairs the extra entries
                // with null instead of failing. For example, 3 data strings and 2 signatures pair
                // the third purchase with null.
                purchases.add(new Purchase(data.get(i), signatures != null && i < signatures.size() ? signatures.get(i) : null));
            } catch (Exception e) {
                q_2.f("BillingBroadcastManager", "Got an exception trying to decode the purchase!", e);
            }
        }
        return purchases;
    }
}
