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
        MainActivity a = activity;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                a.cameraManager.getCameraId();
                a.cameraManager.setPowerOn();
            } else {
                a.cameraManagerOld.setPowerOn();
            }
            while (a.lightThreadRunning) {
                if (!a.torchOn && a.lightThreadRunning) {
                    return;
                }
                if (a.torchOn && !a.lightThreadRunning) {
                    a.lightThread.isInterrupted();
                }
            }
        } catch (Exception ignored) {
        }
    }
}
