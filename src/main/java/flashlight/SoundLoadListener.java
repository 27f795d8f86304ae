package flashlight;

import android.media.SoundPool;

import com.zalrito.ledflashlight.MainActivity;

/**
 * Marks the strobe adjust sound as ready once SoundPool has loaded it.
 */
public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    private final MainActivity activity;

    public SoundLoadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        if (status == 0) {
            activity.soundLoaded = true;
        }
    }
}
