// Stand-in for the Play Store's in-app review service interface (bound through
// com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE), reduced to the one call ReviewRequest makes.
package com.google.android.finsky.review;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface InAppReviewService extends IInterface {
    String DESCRIPTOR = "com.google.android.finsky.review.InAppReviewService";

    /** Answers with a Bundle whose "confirmation_intent" is the PendingIntent that shows the review. */
    void requestInAppReview(String packageName, Bundle extras, Callback callback) throws RemoteException;

    interface Callback {
        void onResult(Bundle bundle);
    }

    static InAppReviewService asInterface(IBinder binder) {
        return (InAppReviewService) binder.queryLocalInterface(DESCRIPTOR);
    }
}
