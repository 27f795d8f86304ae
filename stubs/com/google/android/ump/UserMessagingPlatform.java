// Stand-in for Google's User Messaging Platform SDK's UserMessagingPlatform: entry point for consent
// information and the consent form.
package com.google.android.ump;

import android.content.Context;

import com.google.android.gms.internal.consent_sdk.zzc;

public final class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        return zzc.a(context).b();
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
            OnConsentFormLoadFailureListener onFailure) {
        zzc.a(context).c().b(onSuccess, onFailure);
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }
}
