/*
 * Robolectric tests for ScreenLightActivity. They check that a colour picked on the picker becomes
 * the layout's background, that tapping the layout hides and then shows the back button, picker,
 * bars and banner ad, that no banner is built when the adsRemoved preference is set, and that the
 * back button finishes the activity. Each test starts its own activity through start().
 */
package com.zalrito.ledflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenLightActivityTest {

    /**
     * setup() takes the activity through create, start, resume and visible, so views and listeners
     * are in place before a test touches them.
     */
    private static ScreenLightActivity start() {
        return Robolectric.buildActivity(ScreenLightActivity.class).setup().get();
    }

    private static void assertVisibility(int visibility, View... views) {
        for (View view : views) {
            assertEquals(visibility, view.getVisibility());
        }
    }

    @Test
    public void pickedColourFillsScreenAndTapsToggleControlsAndBanner() {
        ScreenLightActivity a = start();
        a.colorPicker.setColor(Color.RED);
        assertEquals(Color.RED, ((ColorDrawable) a.screenLightLayout.getBackground()).getColor());

        // The ad view must be the container's first child, not just present somewhere in the
        // layout.
        assertSame(a.adView, a.adViewContainer.getChildAt(0));
        View[] controls = {a.backButton, a.colorPicker, a.svBar, a.saturationBar, a.adView};
        // Two taps are needed: the first must hide every control, and the second must bring each
        // one back.
        a.screenLightLayout.performClick();
        assertVisibility(View.INVISIBLE, controls);
        a.screenLightLayout.performClick();
        assertVisibility(View.VISIBLE, controls);
    }

    @Test
    public void noBannerWhenAdsRemoved() {
        // The flag is stored before start(), because the banner is already decided by the time
        // setup() returns.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("adsRemoved", true).commit();
        ScreenLightActivity a = start();
        assertNull(a.adView);
        assertEquals(0, a.adViewContainer.getChildCount());

        a.screenLightLayout.performClick();
        assertVisibility(View.INVISIBLE, a.backButton, a.colorPicker, a.svBar, a.saturationBar);
        a.screenLightLayout.performClick();
        assertVisibility(View.VISIBLE, a.backButton, a.colorPicker, a.svBar, a.saturationBar);
    }

    @Test
    public void backButtonFinishes() {
        ScreenLightActivity a = start();
        a.backButton.performClick();
        assertTrue(a.isFinishing());
    }
}
