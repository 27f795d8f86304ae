package playreview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import binding.ServiceBinder;
import logging.Logger;

/**
 * Client of the Play Store's in-app review service; binder is null when the Play Store is not installed.
 */
public class ReviewService {
    public static final Logger LOGGER = new Logger("ReviewService");

    public final String packageName;
    public final ServiceBinder binder;

    public ReviewService(Context context) {
        packageName = context.getPackageName();
        ServiceBinder serviceBinder = null;
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            serviceBinder = new ServiceBinder(context, new Intent("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE")
                    .setPackage("com.android.vending"));
        } catch (PackageManager.NameNotFoundException e) {
            // no Play Store: requests fail with ReviewError(-1)
        }
        binder = serviceBinder;
    }
}
