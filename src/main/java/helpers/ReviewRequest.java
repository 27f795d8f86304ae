/*
 * Sends one in-app review request over a bound review service. A RemoteException fails source,
 * while the service's later callback completes result with a ReviewInfo.
 */
package helpers;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.finsky.review.InAppReviewService;
import com.google.android.play.core.review.ReviewInfo;

import playreview.ReviewService;
import tasks.TaskSource;

/**
 * Asks the bound review service for the review flow (code 3) and completes its source with a ReviewInfo.
 */
public class ReviewRequest implements InAppReviewService.Callback {
    private final ReviewService service;
    private final TaskSource source;
    private final TaskSource result;

    public ReviewRequest(ReviewService service, TaskSource source, TaskSource result, int code) {
        this.service = service;
        this.source = source;
        this.result = result;
    }

    public void run(InAppReviewService remote) {
        try {
            // The empty Bundle carries no options; this object is passed as the callback whose
            // onResult receives the answer.
            remote.requestInAppReview(service.packageName, new Bundle(), this);
        } catch (RemoteException e) {
            ReviewService.LOGGER.error("error requesting in-app review for %s", service.packageName);
            source.setException(e);
        }
    }

    @Override
    public void onResult(Bundle bundle) {
        // The ReviewInfo is built by passing the answer's confirmation_intent parcelable to
        // ReviewInfo.b.
        result.setResult(ReviewInfo.b(bundle.getParcelable("confirmation_intent")));
    }
}
