package flashlight;

import android.content.SharedPreferences;
import android.os.Build;

import com.zalrito.ledflashlight.MainActivity;
import com.zalrito.ledflashlight.flavors.CameraUtils;
import com.zalrito.ledflashlight.flavors.OldCameraUtils;

/**
 * Follows the settings switch "preferences" (light on at start) while MainActivity lives.
 */
public final class PreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final MainActivity activity;

    public PreferenceListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if ("preferences".equals(key)) {
            activity.earlyFlashStart = preferences.getBoolean("preferences", true);
            // with early start the strobe and onDestroy reuse the camera helper that a start with the
            // light on creates, so create it if this start didn't
            if (activity.earlyFlashStart && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && activity.cameraManager == null) {
                activity.cameraManager = new CameraUtils(activity);
                activity.cameraManager.initializeCamera();
            } else if (activity.earlyFlashStart && Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    && activity.cameraManagerOld == null) {
                activity.cameraManagerOld = new OldCameraUtils(activity);
            }
        }
    }
}
