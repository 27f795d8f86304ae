package com.zalrito.ledflashlight;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as a launcher would, on a Robolectric device with a flash and the Play Store
 * stand-ins, and prints what its screen shows. Run by the README's start command; the plain test run
 * skips it (its name isn't a test's).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Device.setUp(true, true);
        ActivityController<MainActivity> controller = Device.launch();
        MainActivity activity = controller.get();
        Device.await(() -> activity.torchOn && activity.billingClient.isReady()
                && shadowOf(activity.lightImage.getDrawable()).getCreatedFromResId() == R.drawable.flashlight_drawable_on);
        System.out.println("Started " + activity.getClass().getName() + ", visible views:");
        print(activity.getWindow().getDecorView(), "  ");
        int image = shadowOf(activity.lightImage.getDrawable()).getCreatedFromResId();
        System.out.println("light image: " + activity.getResources().getResourceEntryName(image));
        System.out.println("torch on: " + Device.torch());
        System.out.println("billing connected: " + activity.billingClient.isReady());
        System.out.println("adsRemoved: " + activity.adsRemoved);
        controller.pause().stop().destroy();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
                ? " @id/" + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + (view.isEnabled() ? "" : " (disabled)"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
