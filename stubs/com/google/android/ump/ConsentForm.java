// Stand-in for Google's User Messaging Platform SDK's ConsentForm: the consent form shown to the user.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        /** error is null when the form was completed. */
        void onConsentFormDismissed(FormError error);
    }
}
