package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.VibrationEffect;

/**
 * Calls of newer API levels, kept apart so that older devices never load them.
 */
public class PlatformCompat {

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }

    public static VibrationEffect vibrationEffect() {
        return VibrationEffect.createOneShot(18, VibrationEffect.DEFAULT_AMPLITUDE);
    }
}
