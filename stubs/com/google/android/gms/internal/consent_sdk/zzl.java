// Stand-in for the UMP SDK's ConsentInformation implementation (zzl): consent is REQUIRED until a
// consent form is shown, then OBTAINED, kept in the stand-in's own preferences file.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;

public class zzl implements ConsentInformation {
    private final SharedPreferences store;

    zzl(SharedPreferences store) {
        this.store = store;
    }

    @Override
    public int getConsentStatus() {
        return store.getInt("consentStatus", ConsentStatus.REQUIRED);
    }

    @Override
    public boolean isConsentFormAvailable() {
        return true;
    }

    @Override
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        c(activity, params, onSuccess, onFailure);
    }

    /** requestConsentInfoUpdate: answers on the main thread. */
    public void c(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
    }

    void recordConsent() {
        store.edit().putInt("consentStatus", ConsentStatus.OBTAINED).apply();
    }
}
