/*
 * Answers both consent failure callbacks and the acknowledgement callback with empty bodies, so
 * these errors and results are dropped. The code argument is neither stored nor used.
 */
package common;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import results.BillingResponse;

/**
 * Listeners whose answers MainActivity ignores: consent update failure (1), acknowledgement (2) and
 * consent form load failure (4).
 */
public final class SimpleListener implements ConsentInformation.OnConsentInfoUpdateFailureListener,
        UserMessagingPlatform.OnConsentFormLoadFailureListener {

    public SimpleListener(int code) {
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
    }

    @Override
    public void onConsentFormLoadFailure(FormError error) {
    }

    /**
     * BillingCall calls this once per acknowledgement, on the executor thread.
     */
    public void onAcknowledgePurchaseResponse(BillingResponse result) {
    }
}
