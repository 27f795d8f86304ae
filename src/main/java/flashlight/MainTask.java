package flashlight;

import android.content.SharedPreferences;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import com.zalrito.ledflashlight.MainActivity;
import com.zalrito.ledflashlight.R;

/**
 * MainActivity's background and UI-thread tasks; the code picks the body to run.
 */
public final class MainTask implements Runnable {
    private final MainActivity activity;
    private final int code;

    public MainTask(MainActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        MainActivity a = activity;
        switch (code) {
            case 0:
                // launch the review flow once the review info has arrived
                if (a.reviewInfo != null) {
                    a.reviewManager.launchReviewFlow(a, a.reviewInfo).addOnCompleteListener(task ->
                            a.preferences.edit().putBoolean("AppIsReviewed", true).apply());
                }
                break;
            case 1:
                // torch button
                try {
                    if (a.strobeMode) {
                        a.strobeMode = false;
                        if (a.sosMode) {
                            a.sosMode = false;
                            a.setStrobing(false);
                        } else if (a.customThreshold) {
                            a.customThreshold = false;
                            a.setStrobing(false);
                            a.lightSeekBar.setProgress(0);
                        }
                    } else if (!a.torchOn) {
                        a.startTorch();
                        a.lightImage.post(new MainTask(a, 3));
                    } else {
                        a.stopTorch();
                        a.lightImage.post(new MainTask(a, 4));
                    }
                } catch (Exception ignored) {
                }
                break;
            case 2:
                // SOS button
                if (a.customThreshold) {
                    a.customThreshold = false;
                    a.strobeMode = false;
                    a.lightSeekBar.setProgress(0);
                    a.lightImage.post(new MainTask(a, 4));
                } else if (!a.strobeMode) {
                    a.sosMode = true;
                    a.setStrobing(true);
                    a.lightImage.post(() -> a.lightImage.setImageResource(R.drawable.flashlight_strobe_drawable_on));
                } else {
                    a.strobeMode = false;
                    a.sosMode = false;
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        a.cameraManagerOld.releaseCamera();
                    }
                    a.lightImage.post(new MainTask(a, 4));
                }
                break;
            case 3:
                a.lightImage.setImageResource(R.drawable.flashlight_drawable_on);
                break;
            case 4:
            case 5:
                a.lightImage.setImageResource(R.drawable.flashlight_drawable_off);
                break;
            case 6:
                // count launches and ask for a review after enough launches and days
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !a.preferences.getBoolean("AppIsReviewed", false)) {
                    SharedPreferences.Editor editor = a.preferences.edit();
                    int counter = a.preferences.getInt("counter", 0);
                    long firstLaunch = a.preferences.getLong("firstAppLaunchDate", 0);
                    if (firstLaunch == 0) {
                        firstLaunch = System.currentTimeMillis();
                        editor.putLong("firstAppLaunchDate", firstLaunch);
                    }
                    if (counter > 5 && System.currentTimeMillis() >= firstLaunch + 3 * 24 * 60 * 60 * 1000L) {
                        a.requestReview();
                    }
                    editor.putInt("counter", counter + 1);
                    editor.apply();
                }
                break;
            case 7:
                a.loadBannerAd();
                break;
            case 13:
                MainActivity.initialize(a);
                break;
            case 14:
                if (a.hasFlash) {
                    if (a.torchOn) {
                        a.lightImage.setImageResource(R.drawable.flashlight_drawable_on);
                    }
                } else {
                    a.torchButton.setEnabled(false);
                    a.sosButton.setEnabled(false);
                    a.lightSeekBar.setEnabled(false);
                    new AlertDialog.Builder(a).setMessage(R.string.text_hardware_support)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(a.getResources().getString(R.string.text_error))
                            .setPositiveButton("Ok", (dialog, which) -> dialog.dismiss()).show();
                }
                break;
            default:
                break;
        }
    }
}
