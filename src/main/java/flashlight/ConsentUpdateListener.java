/*
 * Runs after a first consent update succeeds. It requests the update again with the stored
 * parameters and reads the status in that second callback only when a form is available. REQUIRED
 * schedules activity.loadForm; NOT_REQUIRED or OBTAINED stores "userConsent" as true; any other
 * status does nothing. Failures of the second request go to SimpleListener and are dropped.
 */
package flashlight;

import android.os.Handler;
import android.os.Looper;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.zalrito.ledflashlight.MainActivity;

import common.SimpleListener;

/**
 * After the consent information is updated, asks again and shows the form when consent is required.
 */
public final class ConsentUpdateListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    private final MainActivity activity;
    private final ConsentRequestParameters params;

    public ConsentUpdateListener(MainActivity activity, ConsentRequestParameters params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        ConsentInformation information = activity.consentInformation;
        information.requestConsentInfoUpdate(activity.activityRef, params, () -> {
            if (information.isConsentFormAvailable()) {
                int status = information.getConsentStatus();
                if (status == ConsentInformation.ConsentStatus.REQUIRED) {
                    // Posting to the main looper makes loadForm run on the UI thread, whichever
                    // thread delivers this callback.
                    new Handler(Looper.getMainLooper()).post(activity::loadForm);
                } else if (status == ConsentInformation.ConsentStatus.NOT_REQUIRED
                        || status == ConsentInformation.ConsentStatus.OBTAINED) {
                    // Only true is ever written here, and a later REQUIRED status does not reset
                    // it.
                    activity.preferences.edit().putBoolean("userConsent", true).apply();
                }
            }
        }, new SimpleListener(1));
    }
}
