// Stand-in for the Play Store's in-app billing service: a local Binder that answers unpaid. It knows no
// prices, owns nothing and cancels every buy request; only a test's own call to own() makes an item owned.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class InAppBillingService extends Binder implements IInAppBillingService {

    public final Context context;
    public final Map<String, JSONObject> purchases = new LinkedHashMap<>();

    public InAppBillingService(Context context) {
        this.context = context;
        attachInterface(this, DESCRIPTOR);
    }

    public IBinder asBinder() {
        return this;
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && apiVersion <= 17 ? 0 : 3;
    }

    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        ArrayList<String> details = new ArrayList<>();
        for (String id : skus.getStringArrayList("ITEM_ID_LIST")) {
            // Each entry holds only productId and type, with no price or title, unlike the Play
            // Store's details.
            details.add("{\"productId\":" + JSONObject.quote(id) + ",\"type\":" + JSONObject.quote(type) + "}");
        }
        Bundle result = answer(0);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
        return getBuyIntentExtraParams(apiVersion, packageName, sku, type, payload, null);
    }

    public synchronized Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
            String payload, Bundle extras) {
        for (JSONObject purchase : purchases.values()) {
            if (sku.equals(purchase.optString("productId"))) {
                return answer(7);
            }
        }
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("RESPONSE_CODE", 1)
                .putExtra("DEBUG_MESSAGE", "The stand-in Play Store takes no payment.");
        Bundle result = answer(0);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // The continuation token is ignored and every in-app purchase comes back in one page; any
        // other type, subscriptions included, gets an empty list.
        return withPurchases("inapp".equals(type) ? purchases.values() : new ArrayList<>());
    }

    public synchronized Bundle acknowledgePurchase(int apiVersion, String packageName, String token, Bundle extras) {
        JSONObject purchase = purchases.get(token);
        if (purchase == null) {
            return answer(8);
        }
        try {
            purchase.put("acknowledged", true);
        } catch (JSONException e) {
            return answer(6);
        }
        return answer(0);
    }

    /** Test-only: records an unacknowledged purchase of productId and broadcasts it; returns its token. */
    public String own(String productId) throws JSONException {
        String token = UUID.randomUUID().toString();
        JSONObject purchase = new JSONObject().put("productId", productId).put("purchaseToken", token)
                .put("purchaseState", 0).put("acknowledged", false).put("packageName", context.getPackageName());
        synchronized (this) {
            purchases.put(token, purchase);
        }
        context.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED")
                .setPackage(context.getPackageName()).putExtras(withPurchases(Collections.singleton(purchase))));
        return token;
    }

    public synchronized boolean isAcknowledged(String token) {
        JSONObject purchase = purchases.get(token);
        return purchase != null && purchase.optBoolean("acknowledged");
    }

    private static Bundle withPurchases(Collection<JSONObject> owned) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (JSONObject purchase : owned) {
            data.add(purchase.toString());
            // Each signature is an empty string, whereas the Play Store signs each purchase's
            // JSON.
            signatures.add("");
        }
        Bundle result = answer(0);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    private static Bundle answer(int code) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", code);
        return result;
    }
}
