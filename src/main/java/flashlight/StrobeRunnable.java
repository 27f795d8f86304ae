package flashlight;

import android.os.Build;

import com.zalrito.ledflashlight.MainActivity;

/**
 * Flashes the torch: at the seek bar's interval in strobe mode, or in the SOS pattern.
 */
public final class StrobeRunnable implements Runnable {
    private static final int FIRST_IMPULSE = 250;
    private static final int SECOND_IMPULSE = 950;
    private static final int STOP_IMPULSE = 200;

    private final MainActivity activity;
    public volatile long intervalMs;

    public StrobeRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity a = activity;
        if (a.customThreshold && !a.sosMode) {
            try {
                while (a.strobeMode && a.customThreshold) {
                    if (a.torchOn) {
                        intervalMs = a.thresholdMS;
                        Thread.sleep(intervalMs);
                        MainActivity.releaseTorch(a);
                    } else if (!a.strobeMode) {
                        a.flashSoundWindowThread.isInterrupted();
                        return;
                    }
                    if (!a.torchOn) {
                        intervalMs = a.thresholdMS;
                        Thread.sleep(intervalMs);
                        MainActivity.acquireTorch(a);
                    }
                }
                a.strobeMode = false;
            } catch (Exception ignored) {
            }
        } else if (a.sosMode && !a.customThreshold) {
            try {
                while (a.strobeMode && a.sosMode) {
                    Thread.sleep(200);
                    if (a.torchOn) {
                        MainActivity.releaseTorch(a);
                    }
                    Thread.sleep(1200);
                    if (!pulses(a, 0, FIRST_IMPULSE) || !pulses(a, 1, SECOND_IMPULSE) || !pulses(a, 2, FIRST_IMPULSE)) {
                        return;
                    }
                }
                a.strobeMode = false;
            } catch (Exception ignored) {
            }
        }
        if (a.torchOn) {
            MainActivity.releaseTorch(a);
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            a.cameraManagerOld.releaseCamera();
        }
    }

    /** One group of the SOS pattern, from index first to 3; false once SOS has been stopped. */
    private boolean pulses(MainActivity a, int first, int impulse) throws InterruptedException {
        for (int index = first; index <= 3; index++) {
            if (a.torchOn) {
                Thread.sleep(impulse);
                MainActivity.releaseTorch(a);
            }
            if (!a.strobeMode) {
                a.flashSoundWindowThread.isInterrupted();
                return false;
            }
            if (!a.torchOn) {
                Thread.sleep(STOP_IMPULSE);
                MainActivity.acquireTorch(a);
            }
        }
        return true;
    }
}
