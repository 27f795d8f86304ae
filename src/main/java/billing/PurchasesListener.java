package billing;

import java.util.List;

import results.BillingResponse;

/**
 * Receives purchase updates and billing errors from {@link PlayBillingClient}.
 */
public interface PurchasesListener {

    void handlePurchases(BillingResponse result, List purchases);
}
