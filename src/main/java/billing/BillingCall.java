/*
 * Runs one blocking billing-service call on an executor thread, with the branch chosen by code.
 * Code 0 returns the service's buy-intent bundle through the Future. Any other code sends an
 * acknowledgement for params and delivers the outcome only to listener, returning null. The first
 * constructor fills only productId and skuType, and the second fills only params and listener, so
 * the fields the other branch reads stay null.
 */
package billing;

import android.os.Bundle;

import com.google.android.gms.internal.play_billing.q_2;

import java.util.concurrent.Callable;

import common.SimpleListener;
import purchase.AcknowledgeParams;
import results.BillingResponse;

/**
 * A call to the Play Store's billing service run on the client's executor: code 0 asks for a buy intent
 * (API 3), code 2 acknowledges a purchase and reports the result to the listener.
 */
public class BillingCall implements Callable<Object> {

    public final PlayBillingClient client;
    public final int code;
    public String productId;
    public String skuType;
    public AcknowledgeParams params;
    public SimpleListener listener;

    public BillingCall(PlayBillingClient client, String productId, String skuType, int code) {
        this.client = client;
        this.productId = productId;
        this.skuType = skuType;
        this.code = code;
    }

    public BillingCall(PlayBillingClient client, AcknowledgeParams params, SimpleListener listener, int code) {
        this.client = client;
        this.params = params;
        this.listener = listener;
        this.code = code;
    }

    @Override
    public Object call() throws Exception {
        String packageName = client.context.getPackageName();
        if (code == 0) {
            // Uses API version 3 and null extras, and returns the bundle unparsed to whoever holds
            // the Future.
            return client.service.getBuyIntent(3, packageName, productId, skuType, null);
        }
        BillingResponse result = BillingResponse.newBuilder();
        try {
            Bundle extras = new Bundle();
            // The extras carry the client's libraryVersion under "playBillingLibraryVersion", and
            // the acknowledgement itself goes through API version 9.
            extras.putString("playBillingLibraryVersion", client.libraryVersion);
            Bundle answer = client.service.acknowledgePurchase(9, packageName, params.purchaseToken, extras);
            result.responseCode = q_2.a(answer, "BillingClient");
            result.debugMessage = q_2.c(answer, "BillingClient");
        } catch (Exception e) {
            q_2.f("BillingClient", "Error acknowledge purchase!", e);
            result = BillingResponses.SERVICE_DISCONNECTED;
        }
        listener.onAcknowledgePurchaseResponse(result.build());
        // The acknowledgement result reaches callers only through the listener, so the Future
        // carries nothing.
        return null;
    }
}
