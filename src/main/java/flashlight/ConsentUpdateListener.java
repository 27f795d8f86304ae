package flashlight;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.consent_sdk.zzl;
import com.google.android.ump.ConsentInformation;
import com.zalrito.ledflashlight.MainActivity;

import common.SimpleListener;
import consent.ConsentParams;

/**
 * After the consent information is updated, asks again and shows the form when consent is required.
 */
public final class ConsentUpdateListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    private final MainActivity activity;
    private final ConsentParams params;

    public ConsentUpdateListener(MainActivity activity, ConsentParams params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        zzl information = activity.consentInformation;
        information.c(activity.activityRef, params, () -> {
            if (information.isConsentFormAvailable()) {
                int status = information.getConsentStatus();
                if (status == ConsentInformation.ConsentStatus.REQUIRED) {
                    new Handler(Looper.getMainLooper()).post(activity::queryPurchases);
                } else if (status == ConsentInformation.ConsentStatus.NOT_REQUIRED
                        || status == ConsentInformation.ConsentStatus.OBTAINED) {
                    activity.preferences.edit().putBoolean("userConsent", true).apply();
                }
            }
        }, new SimpleListener(1));
    }
}
