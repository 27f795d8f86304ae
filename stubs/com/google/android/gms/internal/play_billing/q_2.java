// Stand-in for the Play Billing Library's R8-shrunk log and bundle helper: logs through android.util.Log
// and reads RESPONSE_CODE / DEBUG_MESSAGE from the Play Store's bundles.
package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.util.Log;

public class q_2 {

    public static void d(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void f(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static int a(Bundle bundle, String tag) {
        if (bundle == null) {
            e(tag, "Unexpected null bundle received!");
            return 6;
        }
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            return 0;
        }
        return code instanceof Integer || code instanceof Long ? ((Number) code).intValue() : 6;
    }

    public static String c(Bundle bundle, String tag) {
        Object msg = bundle == null ? null : bundle.get("DEBUG_MESSAGE");
        return msg instanceof String ? (String) msg : "";
    }
}
