// Stand-in for the UMP SDK's consent form loader (zzbb): loads a form that, once shown, records
// consent and reports the form dismissed.
package com.google.android.gms.internal.consent_sdk;

import android.os.Handler;
import android.os.Looper;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.UserMessagingPlatform;

public class zzbb {
    private final zzl consentInformation;

    zzbb(zzl consentInformation) {
        this.consentInformation = consentInformation;
    }

    /** loadConsentForm: answers on the main thread. */
    public void b(UserMessagingPlatform.OnConsentFormLoadSuccessListener onSuccess,
            UserMessagingPlatform.OnConsentFormLoadFailureListener onFailure) {
        ConsentForm form = (activity, listener) -> {
            consentInformation.recordConsent();
            listener.onConsentFormDismissed(null);
        };
        new Handler(Looper.getMainLooper()).post(() -> onSuccess.onConsentFormLoadSuccess(form));
    }
}
