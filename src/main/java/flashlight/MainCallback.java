/*
 * Handles two asynchronous results for MainActivity and ignores its code argument. onComplete
 * stores the ReviewInfo from a successful ResultTask; MainTask code 0 needs that field before it
 * launches the review flow. onConsentFormLoadSuccess shows the loaded form only while the consent
 * status is still REQUIRED, and calls loadForm again once the form reports back.
 */
package flashlight;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.zalrito.ledflashlight.MainActivity;

import compat.ResultTask;

/**
 * MainActivity's callbacks: review info received (1) and consent form loaded (4).
 */
public final class MainCallback implements ResultTask.OnCompleteListener,
        UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    private final MainActivity activity;

    public MainCallback(MainActivity activity, int code) {
        this.activity = activity;
    }

    @Override
    public void onComplete(ResultTask task) {
        if (task.isSuccessful()) {
            // A failed task leaves reviewInfo as it was; if that is null, MainTask code 0 does
            // nothing.
            activity.reviewInfo = (ReviewInfo) task.getResult();
        }
    }

    @Override
    public void onConsentFormLoadSuccess(ConsentForm form) {
        if (activity.consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            form.show(activity, formError -> activity.loadForm());
        }
    }
}
