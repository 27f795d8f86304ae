/*
 * Drives the torch from a background thread through MainActivity.acquireTorch and releaseTorch,
 * reading mode flags that other threads change. Strobe mode gives equal on and off halves. SOS
 * mode repeats three short, three long and three short pulses with a long dark gap. When a loop
 * ends, the torch and, on API 22 and below, the old camera helper's camera are released.
 */
package flashlight;

import android.os.Build;

import com.zalrito.ledflashlight.MainActivity;

/**
 * Flashes the torch: at the seek bar's interval in strobe mode, or in the SOS pattern.
 */
public final class StrobeRunnable implements Runnable {
    /**
     * On-times of the SOS pulses in ms; STOP_IMPULSE is the dark time in ms between two pulses.
     */
    private static final int FIRST_IMPULSE = 250;
    private static final int SECOND_IMPULSE = 950;
    private static final int STOP_IMPULSE = 200;

    private final MainActivity activity;
    /**
     * Half-period of the strobe, read again from thresholdMS before each sleep, so a new seek bar
     * step takes effect from the next half.
     */
    public volatile long intervalMs;

    public StrobeRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Exactly one of the two mode flags must be set; with both or neither, both loops are
        // skipped and only the release below runs.
        if (activity.customThreshold && !activity.sosMode) {
            try {
                while (activity.strobeMode && activity.customThreshold) {
                    if (activity.torchOn) {
                        intervalMs = activity.thresholdMS;
                        Thread.sleep(intervalMs);
                        MainActivity.releaseTorch(activity);
                    } else if (!activity.strobeMode) {
                        activity.flashSoundWindowThread.isInterrupted();
                        return;
                    }
                    if (!activity.torchOn) {
                        intervalMs = activity.thresholdMS;
                        Thread.sleep(intervalMs);
                        MainActivity.acquireTorch(activity);
                    }
                }
                activity.strobeMode = false;
            } catch (Exception ignored) {
            }
        } else if (activity.sosMode && !activity.customThreshold) {
            try {
                while (activity.strobeMode && activity.sosMode) {
                    Thread.sleep(200);
                    if (activity.torchOn) {
                        MainActivity.releaseTorch(activity);
                    }
                    Thread.sleep(1200);
                    // Traced from a dark torch, with torchOn following each call: group 0 gives
                    // three 250 ms pulses, group 1 three 950 ms ones, and group 2 two 250 ms ones
                    // plus the 200 ms sleep above, each pulse followed by 200 ms dark.
                    if (!pulses(0, FIRST_IMPULSE) || !pulses(1, SECOND_IMPULSE) || !pulses(2, FIRST_IMPULSE)) {
                        return;
                    }
                }
                activity.strobeMode = false;
            } catch (Exception ignored) {
            }
        }
        // Reached when a loop condition turns false or a sleep is interrupted, because the catch
        // swallows the exception; the early returns above skip this step.
        if (activity.torchOn) {
            MainActivity.releaseTorch(activity);
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            activity.cameraManagerOld.releaseCamera();
        }
    }

    /** One group of the SOS pattern, from index first to 3; false once SOS has been stopped. */
    private boolean pulses(int first, int impulse) throws InterruptedException {
        for (int index = first; index <= 3; index++) {
            if (activity.torchOn) {
                Thread.sleep(impulse);
                MainActivity.releaseTorch(activity);
            }
            if (!activity.strobeMode) {
                activity.flashSoundWindowThread.isInterrupted();
                return false;
            }
            if (!activity.torchOn) {
                Thread.sleep(STOP_IMPULSE);
                MainActivity.acquireTorch(activity);
            }
        }
        return true;
    }
}
