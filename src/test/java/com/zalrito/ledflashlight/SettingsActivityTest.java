/*
 * Checks on a Robolectric device that the settings screen's first row is a switch that starts
 * checked, and that tapping the row stores false under the key "preferences" in the default shared
 * preferences.
 */
package com.zalrito.ledflashlight;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Checkable;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void switchStoresLightOnAtStart() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Idling the main looper runs the pending fragment transaction and list updates, so the
        // preference fragment and its rows exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        RecyclerView list = fragment.getListView();
        // The RecyclerView is measured and laid out by hand so that it binds its rows; without
        // this, getChildAt(0) finds no row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        Checkable toggle = list.getChildAt(0).findViewById(androidx.preference.R.id.switchWidget);
        assertTrue("the switch starts on", toggle.isChecked());

        list.getChildAt(0).performClick();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // The default is true, so this passes only if the tap really wrote false.
        assertFalse(preferences.getBoolean("preferences", true));
    }
}
