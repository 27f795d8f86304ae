/*
 * Robolectric tests that launch MainActivity as the launcher does, on a device set up with or
 * without a flash and the Play Store. They then check torch, SOS and strobe control, settings and
 * screen light navigation, banner and consent handling, ads-removal billing and the review flow.
 * Each test calls start first, and finish tears the activity down afterwards. Device.await keeps
 * idling the main looper for up to 10 seconds, because the torch, billing and review work finish
 * on other threads.
 */
package com.zalrito.ledflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.SkuDetails;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * The app's default preferences, where the tests plant keys such as "preferences", "counter"
     * and the IABTCF values before launch and read back what the activity stores.
     */
    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(Device.app());
    }

    /**
     * Same as the full start, but with the Play Store installed.
     */
    private void start(boolean flash, boolean lightAtStart) throws Exception {
        start(flash, lightAtStart, true);
    }

    private void start(boolean flash, boolean lightAtStart, boolean playStore) throws Exception {
        Device.setUp(flash, playStore);
        // commit writes the switch value before launch, so the activity reads the intended
        // light-at-start setting from its first moment.
        preferences().edit().putBoolean("preferences", lightAtStart).commit();
        controller = Device.launch();
        activity = controller.get();
    }

    /**
     * Resource id the light image's drawable was created from, compared against R.drawable ids to
     * tell the on, off and strobe images apart.
     */
    private int image() {
        return shadowOf(activity.lightImage.getDrawable()).getCreatedFromResId();
    }

    @After
    public void finish() {
        // controller stays null when start failed before launch, and then there is nothing to tear
        // down.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void lightComesOnAtStart() throws Exception {
        start(true, true);
        // The flash turns on off the main thread, so the test polls until the camera, the flag and
        // the image all show it.
        Device.await(() -> Device.torch() && activity.torchOn && image() == R.drawable.flashlight_drawable_on);
    }

    @Test
    public void withoutFlashButtonsAreDisabledAndTheErrorShows() throws Exception {
        start(false, true);
        // Waits for the disabled torch button first; once that holds, the other two controls and
        // the hardware-support dialog are checked directly.
        Device.await(() -> !activity.torchButton.isEnabled());
        assertFalse(activity.sosButton.isEnabled());
        assertFalse(activity.lightSeekBar.isEnabled());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.text_hardware_support),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(Device.torch());
    }

    @Test
    public void torchButtonTogglesTheLightAndVibrates() throws Exception {
        start(true, false);
        assertFalse(Device.torch());
        activity.torchButton.performClick();
        Device.await(() -> Device.torch() && image() == R.drawable.flashlight_drawable_on);
        // Each toggle vibrates for 18 ms.
        assertEquals(18, shadowOf(MainActivity.vibrator).getMilliseconds());
        activity.torchButton.performClick();
        Device.await(() -> !Device.torch() && image() == R.drawable.flashlight_drawable_off);
    }

    @Test
    public void sosButtonStartsAndStopsThePattern() throws Exception {
        start(true, false);
        activity.sosButton.performClick();
        Device.await(() -> activity.sosMode && Device.torch());
        assertEquals(R.drawable.flashlight_strobe_drawable_on, image());
        activity.sosButton.performClick();
        // The second click ends SOS: strobeMode drops, the torch goes dark and the image returns
        // to the off drawable.
        Device.await(() -> !activity.strobeMode && !Device.torch() && image() == R.drawable.flashlight_drawable_off);
    }

    @Test
    public void strobeStepsFlashWithTheAdjustSoundAndStepZeroStops() throws Exception {
        start(true, false);
        // Reports the adjust sound as loaded so the listener sets soundLoaded; without this the
        // seek bar would play no sound.
        shadowOf(activity.soundPool).notifyResourceLoaded(R.raw.sound_strobe_adjust, true);
        SeekBar bar = activity.lightSeekBar;
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // Calls the listener as a user drag would, with fromUser true; step 5 sets a 50 ms
        // half-period.
        listener.onProgressChanged(bar, 5, true);
        assertEquals(50L, activity.thresholdMS);
        assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.sound_strobe_adjust));
        // Seeing the torch go on, off and on again shows that it is flashing and not just lit.
        Device.await(Device::torch);
        Device.await(() -> !Device.torch());
        Device.await(Device::torch);
        // The current strobe thread is kept so the test can check that the next step ends it.
        Thread firstStrobe = activity.flashSoundWindowThread;
        listener.onProgressChanged(bar, 2, true);
        assertEquals(750L, activity.thresholdMS);
        // a new step replaces the running strobe thread rather than adding a second one
        firstStrobe.join(2000);
        assertFalse(firstStrobe.isAlive());
        // Step 0 must end strobing with the torch dark.
        listener.onProgressChanged(bar, 0, true);
        Device.await(() -> !activity.strobeMode && !Device.torch());
    }

    @Test
    public void settingsButtonOpensSettingsAndTheSwitchIsFollowed() throws Exception {
        start(true, false);
        activity.settingsButton.performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Starting with the switch off lets the test see the flip to true take effect right after
        // commit, with no looper idle in between.
        assertFalse(activity.earlyFlashStart);
        preferences().edit().putBoolean("preferences", true).commit();
        assertTrue(activity.earlyFlashStart);
    }

    @Test
    public void screenLightButtonOpensScreenLight() throws Exception {
        start(true, false);
        activity.findViewById(R.id.screen_light_view).performClick();
        assertEquals(ScreenLightActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannerFillsTheContainerAndWaitsSixSecondsOnLowMemory() throws Exception {
        start(true, false);
        // With the 4 GB set up by Device, the banner is in its container at once.
        assertSame(activity.adContainer, activity.adView.getParent());
        // Tears down the first activity, then launches a second one on a 1 GB device: there the
        // banner appears only after six seconds of main-looper time.
        finish();
        Device.memory(1024);
        controller = Device.launch();
        activity = controller.get();
        assertNull(activity.adView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertSame(activity.adContainer, activity.adView.getParent());
    }

    @Test
    public void consentFormIsShownAndStaleConsentDataCleared() throws Exception {
        // Stale IABTCF values are planted before launch; once consent is obtained, all three must
        // be gone and InitialMode must be false.
        preferences().edit().putInt("IABTCF_gdprApplies", 1).putString("IABTCF_TCString", "stale")
                .putString("IABTCF_VendorConsents", "0").commit();
        start(true, false);
        Device.await(() -> UserMessagingPlatform.getConsentInformation(activity).getConsentStatus()
                == ConsentInformation.ConsentStatus.OBTAINED);
        assertFalse(preferences().contains("IABTCF_gdprApplies"));
        assertFalse(preferences().contains("IABTCF_TCString"));
        assertFalse(preferences().contains("IABTCF_VendorConsents"));
        assertFalse(preferences().getBoolean("InitialMode", true));
    }

    @Test
    public void adsRemovalReachesThePlayStoreAndEndsCancelled() throws Exception {
        start(true, false);
        // Waits for the product details so the button has a product to buy; the stub store's
        // purchase screen then answers with a cancel, shown as a toast.
        Device.await(() -> activity.skuDetailsMap.containsKey("flashlight_ads_remove"));
        activity.adsRemovalButton.performClick();
        Device.playStorePurchaseScreen(activity);
        Device.await(() -> activity.getString(R.string.cancel_ads_removal).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.adsRemoved);
    }

    @Test
    public void ownedPurchaseRemovesAdsAndIsAcknowledged() throws Exception {
        start(true, false);
        // Billing must be connected before the stub store marks the product owned, so the purchase
        // update reaches the client.
        Device.await(() -> activity.billingClient.isReady());
        // own returns the purchase token, which is used afterwards to check that the activity
        // acknowledged that purchase.
        String token = Device.billing.own("flashlight_ads_remove");
        Device.await(() -> activity.adsRemoved);
        assertNull(activity.adContainer.getParent());
        assertFalse(activity.adsRemovalButton.isEnabled());
        assertTrue(preferences().getBoolean("adsRemoved", false));
        assertEquals(activity.getString(R.string.ads_removal_purchased), ShadowToast.getTextOfLatestToast());
        Device.await(() -> Device.billing.isAcknowledged(token));

        // buying it again: the Play Store answers 7, already owned
        Device.await(() -> activity.skuDetailsMap.containsKey("flashlight_ads_remove"));
        // The second purchase attempt gets response code 7, so the activity shows the premium
        // toast and starts no purchase screen.
        activity.adsRemovalButton.performClick();
        Device.await(() -> activity.getString(R.string.premium_status).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void purchaseUpdatesShowPendingAndErrorResults() throws Exception {
        start(true, false);
        // A purchase with purchaseState 4 yields the pending toast and no ads removal; the
        // broadcast with response code 6 afterwards yields the error toast.
        Device.app().sendBroadcast(purchasesUpdated(0).putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST",
                new ArrayList<>(Arrays.asList("{\"productId\":\"flashlight_ads_remove\",\"purchaseState\":4}"))));
        Device.await(() -> activity.getString(R.string.ads_removal_pending).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.adsRemoved);
        Device.app().sendBroadcast(purchasesUpdated(6));
        Device.await(() -> activity.getString(R.string.ads_removal_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Builds the purchases-updated broadcast, limited to the app's own package and carrying the
     * given RESPONSE_CODE.
     */
    private static Intent purchasesUpdated(int responseCode) {
        return new Intent("com.android.vending.billing.PURCHASES_UPDATED").setPackage(Device.app().getPackageName())
                .putExtra("RESPONSE_CODE", responseCode);
    }

    @Test
    public void withoutThePlayStoreBillingIsNotReadyAndTheButtonDoesNothing() throws Exception {
        start(true, false, false);
        // Without the Play Store the billing client stays in connection state 0, so clicking the
        // button starts no activity and shows no toast.
        assertEquals(0, activity.billingClient.connectionState);
        activity.adsRemovalButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void buyFlowWithUnsupportedExtraParamsEndsInError() throws Exception {
        start(true, false);
        Device.await(() -> activity.billingClient.isReady());
        // With extra params marked unsupported and a hand-made product put in the map, the buy
        // flow ends in the error toast without opening any screen.
        activity.billingClient.extraParamsSupported = false;
        activity.skuDetailsMap.put("flashlight_ads_remove", new SkuDetails(
                "{\"productId\":\"flashlight_ads_remove\",\"type\":\"inapp\",\"packageName\":\"com.zalrito.ledflashlight\"}"));
        activity.adsRemovalButton.performClick();
        Device.await(() -> activity.getString(R.string.ads_removal_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void reviewAfterFiveLaunchesAndThreeDaysIsRecorded() throws Exception {
        // A counter of 6 and a first launch 1 ms after the epoch put the app past both review
        // thresholds; this launch raises the counter to 7.
        preferences().edit().putInt("counter", 6).putLong("firstAppLaunchDate", 1L).commit();
        start(true, false);
        Device.await(() -> activity.reviewInfo != null);
        // Six seconds of main-looper time pass before the review flow is started, and then its
        // screen is played to the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Device.playStoreReviewScreen(activity);
        Device.await(() -> preferences().getBoolean("AppIsReviewed", false));
        assertEquals(7, preferences().getInt("counter", 0));
    }

    @Test
    public void reviewFailsWithoutThePlayStore() throws Exception {
        preferences().edit().putInt("counter", 6).putLong("firstAppLaunchDate", 1L).commit();
        // Without the Play Store the launch still counts (counter 7), but no ReviewInfo arrives.
        // ReviewService logs "not installed", no flow starts and the app stays unreviewed.
        start(true, false, false);
        Device.await(() -> preferences().getInt("counter", 0) == 7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(activity.reviewInfo);
        assertTrue(ShadowLog.getLogsForTag("ReviewService").stream().anyMatch(log -> log.msg.contains("not installed")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(preferences().getBoolean("AppIsReviewed", false));
    }
}
