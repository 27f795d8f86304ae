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
        MainActivity a = activity;
        a.customThreshold = fromUser;
        if (a.torchOn && a.earlyFlashStart) {
            a.stopTorch();
        }
        if (a.sosMode && a.customThreshold) {
            a.sosMode = false;
            a.strobeMode = false;
        }
        if (fromUser) {
            switch (progress) {
                case 1:
                    a.thresholdMS = 1000L;
                    break;
                case 2:
                    a.thresholdMS = 750L;
                    break;
                case 3:
                    a.thresholdMS = 500L;
                    break;
                case 4:
                    a.thresholdMS = 250L;
                    break;
                case 5:
                    a.thresholdMS = 50L;
                    break;
                default:
                    a.thresholdMS = 1001L;
                    break;
            }
            if (a.soundLoaded) {
                a.soundPool.play(a.soundId, 1f, 1f, 0, 0, 1f);
            }
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && a.cameraManagerOld != null) {
                a.cameraManagerOld.releaseCamera();
            }
            a.setStrobing(true);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
