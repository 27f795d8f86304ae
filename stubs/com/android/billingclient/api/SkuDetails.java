// Stand-in for Google Play Billing Library's SkuDetails: a product's details, from their JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String originalJson;
    /** The parsed JSON. */
    public final JSONObject b;

    public SkuDetails(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        b = new JSONObject(originalJson);
    }

    /** The type, as getType(). */
    public String a() {
        return b.optString("type");
    }

    public String getType() {
        return a();
    }

    public String getSku() {
        return b.optString("productId");
    }

    public String getPrice() {
        return b.optString("price");
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
