package com.zalrito.ledflashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.vending.billing.InAppBillingService;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.finsky.review.InAppReviewBinder;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.function.BooleanSupplier;

/**
 * The device the app runs on under Robolectric: a camera "0" with a flash, and the Play Store's
 * billing and review services (stand-ins from stubs/).
 */
final class Device {
    static InAppBillingService billing;

    private Device() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Gives the device a flash, camera "0", 4 GB of memory and, if asked, the Play Store. */
    static void setUp(boolean flash, boolean playStore) throws Exception {
        Application app = app();
        memory(4096);
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        cameras.setTorchMode("0", false);
        if (playStore) {
            PackageInfo store = new PackageInfo();
            store.packageName = "com.android.vending";
            packages.installPackage(store);
            billing = new InAppBillingService(app);
            // MainActivity binds the billing service by its component, the review service by action
            install("com.android.vending.billing.InAppBillingService.BIND", billing, true);
            install("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE", new InAppReviewBinder(app), false);
        }
    }

    static void memory(long megabytes) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = megabytes * 1048576L;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    private static void install(String action, IBinder service, boolean explicit) {
        ComponentName component = new ComponentName("com.android.vending", service.getClass().getName());
        ShadowPackageManager packages = shadowOf(app().getPackageManager());
        packages.addServiceIfNotPresent(component);
        packages.addIntentFilterForService(component, new IntentFilter(action));
        Intent intent = new Intent(action).setPackage("com.android.vending").setComponent(explicit ? component : null);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent, component, service);
    }

    /** Starts the launcher activity as the launcher does, once its start-up work has set the flash flag. */
    static <T extends Activity> ActivityController<T> launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        MainActivity activity = (MainActivity) controller.get();
        poll(() -> activity.skuDetailsMap != null && (!activity.hasFlash || activity.soundPool != null), false);
        return controller.start().resume().visible();
    }

    static boolean torch() {
        return shadowOf((CameraManager) app().getSystemService(Context.CAMERA_SERVICE)).getTorchMode("0");
    }

    /** Runs the main looper until the condition holds (background threads may need a moment). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        poll(condition, true);
    }

    private static void poll(BooleanSupplier condition, boolean idle) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            if (idle) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            Thread.sleep(10);
        }
    }

    /** Plays the Play Store's purchase screen for the buy flow the activity started: it answers as the store told it to. */
    static void playStorePurchaseScreen(Activity activity) throws Exception {
        Intent proxyIntent = shadowOf(activity).getNextStartedActivity();
        Activity proxy = Robolectric.buildActivity(ProxyBillingActivity.class, proxyIntent).setup().get();
        PendingIntent buy = proxyIntent.getParcelableExtra("BUY_INTENT");
        Intent answer = shadowOf(buy).getSavedIntent();
        shadowOf(proxy).callOnActivityResult(shadowOf(proxy).getLastIntentSenderRequest().requestCode,
                Activity.RESULT_OK, answer);
    }

    /** Plays the Play Store's review screen for the review flow the activity started, to its end. */
    static void playStoreReviewScreen(Activity activity) {
        Intent flow = shadowOf(activity).getNextStartedActivity();
        Activity wrapper = Robolectric.buildActivity(PlayCoreDialogWrapperActivity.class, flow).setup().get();
        shadowOf(wrapper).callOnActivityResult(0, Activity.RESULT_OK, null);
    }
}
