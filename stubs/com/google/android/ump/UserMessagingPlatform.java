// Stand-in for Google's User Messaging Platform SDK's UserMessagingPlatform: entry point for consent
// information and the consent form. Consent is REQUIRED until a consent form is shown, then OBTAINED,
// kept in the stand-in's own preferences file. Both answer on the main thread.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        SharedPreferences store = store(context);
        return new ConsentInformation() {
            @Override
            public int getConsentStatus() {
                // Defaults to REQUIRED, where the real SDK reports UNKNOWN before an update.
                return store.getInt("consentStatus", ConsentStatus.REQUIRED);
            }

            @Override
            public boolean isConsentFormAvailable() {
                return true;
            }

            @Override
            public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                    OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
                // Always succeeds; params and onFailure are ignored.
                new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
            }
        };
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
            OnConsentFormLoadFailureListener onFailure) {
        SharedPreferences store = store(context);
        // Shows no form: it stores OBTAINED and reports completion at once.
        ConsentForm form = (activity, listener) -> {
            store.edit().putInt("consentStatus", ConsentInformation.ConsentStatus.OBTAINED).apply();
            listener.onConsentFormDismissed(null);
        };
        new Handler(Looper.getMainLooper()).post(() -> onSuccess.onConsentFormLoadSuccess(form));
    }

    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences("ump_stand_in", Context.MODE_PRIVATE);
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }
}
