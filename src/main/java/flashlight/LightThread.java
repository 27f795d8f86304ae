/*
 * Switches the torch on through cameraManager on API 23 and above and through cameraManagerOld
 * below that. It then loops while lightThreadRunning stays true and torchOn stays true. Both flags
 * are MainActivity fields re-read on every pass, so other code ends the loop by changing them. The
 * code argument is ignored.
 */
package flashlight;

import android.os.Build;

import com.zalrito.ledflashlight.MainActivity;

/**
 * Turns the torch on and keeps running while it stays on.
 */
public final class LightThread extends Thread {
    private final MainActivity activity;

    public LightThread(MainActivity activity, int code) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On this path, getCameraId is called before setPowerOn.
                activity.cameraManager.getCameraId();
                activity.cameraManager.setPowerOn();
            } else {
                activity.cameraManagerOld.setPowerOn();
            }
            while (activity.lightThreadRunning) {
                if (!activity.torchOn && activity.lightThreadRunning) {
                    // Turning torchOn off while lightThreadRunning is still true ends the thread
                    // at once.
                    return;
                }
                if (activity.torchOn && !activity.lightThreadRunning) {
                    activity.lightThread.isInterrupted();
                }
            }
        } catch (Exception ignored) {
        }
    }
}
