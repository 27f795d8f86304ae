// Stand-in for the UMP SDK's internal per-application component (zzc): holds the consent information
// and the consent form loader.
package com.google.android.gms.internal.consent_sdk;

import android.content.Context;

public class zzc {
    private static zzc instance;
    private final Context application;
    private final zzl consentInformation;
    private final zzbb formLoader;

    private zzc(Context application) {
        this.application = application;
        consentInformation = new zzl(application.getSharedPreferences("ump_stand_in", Context.MODE_PRIVATE));
        formLoader = new zzbb(consentInformation);
    }

    public static synchronized zzc a(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.application != application) instance = new zzc(application);
        return instance;
    }

    /** The consent information. */
    public zzl b() {
        return consentInformation;
    }

    /** The consent form loader. */
    public zzbb c() {
        return formLoader;
    }
}
