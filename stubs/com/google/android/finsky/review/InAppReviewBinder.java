// Stand-in for the Play Store's in-app review service: a local Binder whose confirmation intent opens the
// app's page in the Play Store (package com.android.vending); it shows no review UI of its own.
package com.google.android.finsky.review;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

public class InAppReviewBinder extends Binder implements InAppReviewService {
    private final Context context;

    public InAppReviewBinder(Context context) {
        this.context = context;
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public void requestInAppReview(String packageName, Bundle extras, Callback callback) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                .setPackage("com.android.vending");
        Bundle bundle = new Bundle();
        bundle.putParcelable("confirmation_intent",
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        callback.onResult(bundle);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
