/*
 * Bundles several MainActivity jobs into one Runnable, with the code choosing a branch in run.
 * Code 0 launches the review, 1 and 2 handle the torch and SOS buttons, 3 to 5 set the lamp image,
 * 6 counts launches for the review prompt, 7 loads the banner, 13 initializes the activity and 14
 * checks for a flash. The button branches change MainActivity's mode flags (strobeMode, sosMode,
 * customThreshold, torchOn). They then post an image task to lightImage, so the drawable changes
 * on the UI thread after the state does. Unknown codes do nothing.
 */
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
        switch (code) {
            case 0:
                // launch the review flow once the review info has arrived
                if (activity.reviewInfo != null) {
                    // Sets AppIsReviewed when the flow completes, whether or not it succeeded, so
                    // code 6 stops counting from then on.
                    activity.reviewManager.launchReviewFlow(activity, activity.reviewInfo).addOnCompleteListener(task ->
                            activity.preferences.edit().putBoolean("AppIsReviewed", true).apply());
                }
                break;
            case 1:
                // torch button
                try {
                    // While strobing, the torch button stops strobing instead of toggling the
                    // torch, and the image is not changed. If neither sosMode nor customThreshold
                    // is set, only strobeMode is cleared.
                    if (activity.strobeMode) {
                        activity.strobeMode = false;
                        if (activity.sosMode) {
                            activity.sosMode = false;
                            activity.setStrobing(false);
                        } else if (activity.customThreshold) {
                            activity.customThreshold = false;
                            activity.setStrobing(false);
                            activity.lightSeekBar.setProgress(0);
                        }
                    } else if (!activity.torchOn) {
                        activity.startTorch();
                        activity.lightImage.post(new MainTask(activity, 3));
                    } else {
                        activity.stopTorch();
                        activity.lightImage.post(new MainTask(activity, 4));
                    }
                } catch (Exception ignored) {
                }
                break;
            case 2:
                // SOS button
                if (activity.customThreshold) {
                    activity.customThreshold = false;
                    activity.strobeMode = false;
                    activity.lightSeekBar.setProgress(0);
                    activity.lightImage.post(new MainTask(activity, 4));
                } else if (!activity.strobeMode) {
                    activity.sosMode = true;
                    activity.setStrobing(true);
                    activity.lightImage.post(() ->
                            activity.lightImage.setImageResource(R.drawable.flashlight_strobe_drawable_on));
                } else {
                    activity.strobeMode = false;
                    activity.sosMode = false;
                    // Only on API 22 and below is the old camera released here; newer devices
                    // release nothing in this branch.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        activity.cameraManagerOld.releaseCamera();
                    }
                    activity.lightImage.post(new MainTask(activity, 4));
                }
                break;
            case 3:
                activity.lightImage.setImageResource(R.drawable.flashlight_drawable_on);
                break;
            case 4:
            // Codes 4 and 5 share the dark image.
            case 5:
                activity.lightImage.setImageResource(R.drawable.flashlight_drawable_off);
                break;
            case 6:
                // count launches and ask for a review after enough launches and days
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !activity.preferences.getBoolean("AppIsReviewed", false)) {
                    // Reached only on API 23 and above while AppIsReviewed is false; every write
                    // goes through this one editor, applied at the end.
                    SharedPreferences.Editor editor = activity.preferences.edit();
                    int counter = activity.preferences.getInt("counter", 0);
                    long firstLaunch = activity.preferences.getLong("firstAppLaunchDate", 0);
                    // A stored 0 marks the first counted launch, and the current time becomes the
                    // start of the waiting period.
                    if (firstLaunch == 0) {
                        firstLaunch = System.currentTimeMillis();
                        editor.putLong("firstAppLaunchDate", firstLaunch);
                    }
                    // Both conditions must hold: the stored counter must exceed 5, and 259,200,000
                    // ms (three days) must have passed since the first launch. For example, the
                    // seventh counted launch reads counter 6 and asks for a review if it comes at
                    // least three days after the first.
                    if (counter > 5 && System.currentTimeMillis() >= firstLaunch + 3 * 24 * 60 * 60 * 1000L) {
                        activity.requestReview();
                    }
                    // The counter keeps growing after a request, so every later launch asks again
                    // until AppIsReviewed is set.
                    editor.putInt("counter", counter + 1);
                    editor.apply();
                }
                break;
            case 7:
                activity.loadBannerAd();
                break;
            case 13:
                MainActivity.initialize(activity);
                break;
            case 14:
                // With a flash, only the lit image is restored, and only when torchOn is set.
                // Without one, all three controls are disabled and an error dialog is shown.
                if (activity.hasFlash) {
                    if (activity.torchOn) {
                        activity.lightImage.setImageResource(R.drawable.flashlight_drawable_on);
                    }
                } else {
                    activity.torchButton.setEnabled(false);
                    activity.sosButton.setEnabled(false);
                    activity.lightSeekBar.setEnabled(false);
                    new AlertDialog.Builder(activity).setMessage(R.string.text_hardware_support)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(activity.getResources().getString(R.string.text_error))
                            .setPositiveButton("Ok", (dialog, which) -> dialog.dismiss()).show();
                }
                break;
            default:
                break;
        }
    }
}
