/*
 * Maps each seek bar step to a strobe half-period in thresholdMS. On moves made by the user, it
 * leaves SOS mode, stops a steady torch and restarts strobing through MainActivity.setStrobing.
 */
package listeners;

import android.os.Build;
import android.widget.SeekBar;

import com.zalrito.ledflashlight.MainActivity;

/**
 * Strobe bar: step 0 stops the strobe, steps 1-5 flash ever faster, with the adjust sound.
 */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final MainActivity activity;

    public SeekBarListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A change not made by the user clears customThreshold, which ends StrobeRunnable's strobe
        // loop, since that loop runs only while the flag is set.
        activity.customThreshold = fromUser;
        if (activity.torchOn && activity.earlyFlashStart) {
            activity.stopTorch();
        }
        // Clearing both flags ends the SOS loop, so it cannot run alongside the new strobe.
        if (activity.sosMode && activity.customThreshold) {
            activity.sosMode = false;
            activity.strobeMode = false;
        }
        if (fromUser) {
            // Higher steps flash faster: step 5 gives 50 ms on and 50 ms off. Any other step, 0
            // included, gets 1001 ms.
            switch (progress) {
                case 1:
                    activity.thresholdMS = 1000L;
                    break;
                case 2:
                    activity.thresholdMS = 750L;
                    break;
                case 3:
                    activity.thresholdMS = 500L;
                    break;
                case 4:
                    activity.thresholdMS = 250L;
                    break;
                case 5:
                    activity.thresholdMS = 50L;
                    break;
                default:
                    activity.thresholdMS = 1001L;
                    break;
            }
            // soundLoaded is set only once SoundPool reports the sample loaded, so moves made
            // before that are silent.
            if (activity.soundLoaded) {
                activity.soundPool.play(activity.soundId, 1f, 1f, 0, 0, 1f);
            }
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && activity.cameraManagerOld != null) {
                activity.cameraManagerOld.releaseCamera();
            }
            activity.setStrobing(true);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
