/*
 * Wraps one getBuyIntentExtraParams request as a Callable, so it can be submitted to the client's
 * executor with a timeout, and the Bundle comes back unchanged through the Future.
 */
package billing;

import android.os.Bundle;

import java.util.concurrent.Callable;

/**
 * Asks the Play Store's billing service for a buy intent with extra params, on the client's executor.
 */
public class LaunchFlowCall implements Callable<Bundle> {

    public final PlayBillingClient client;
    public final int apiVersion;
    public final String productId;
    public final String skuType;
    public final FlowParams flowParams;
    public final Bundle extras;

    public LaunchFlowCall(PlayBillingClient client, int apiVersion, String productId, String skuType,
            FlowParams flowParams, Bundle extras) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.productId = productId;
        this.skuType = skuType;
        this.flowParams = flowParams;
        this.extras = extras;
    }

    @Override
    public Bundle call() throws Exception {
        // Reads client.service at call time, so the client must already be connected. The fifth
        // argument is a literal null, and apiVersion comes from the caller, not from the levels
        // found at setup.
        return client.service.getBuyIntentExtraParams(apiVersion, client.context.getPackageName(), productId, skuType,
                null, extras);
    }
}
