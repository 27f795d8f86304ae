/*
 * Shows a full-screen light whose color comes from a hue picker linked to a saturation/value bar
 * and a saturation bar, with an adaptive banner ad unless the "adsRemoved" preference is set.
 * onCreate binds the views, reads that preference, hands picker changes to a
 * ScreenColorChangedListener built with this activity, and builds and loads the banner only when
 * ads are not removed. A tap on the background hides or shows every control, using controlsHidden
 * as the toggle state, and the back button leaves through onBackPressed. The pause, resume and
 * destroy callbacks pass through to the banner whenever one was built.
 */
package com.zalrito.ledflashlight;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import listener.ScreenColorChangedListener;

public class ScreenLightActivity extends AppCompatActivity implements View.OnClickListener {
    public RelativeLayout screenLightLayout;
    public ImageButton backButton;
    public ColorPicker colorPicker;
    public SVBar svBar;
    public SaturationBar saturationBar;
    public AdView adView;
    /**
     * Set to this in onCreate and used as the Context for preferences, the AdView and the ad size
     * lookup.
     */
    public ScreenLightActivity activity;
    public FrameLayout adViewContainer;
    /**
     * Flipped on each background tap in onClick to choose between hiding and showing the controls.
     */
    public boolean controlsHidden = false;
    /**
     * Read once in onCreate; when true no AdView is built, so adView stays null for the activity's
     * life.
     */
    public boolean adsRemoved = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_screen_light);

        activity = this;

        screenLightLayout = findViewById(R.id.screen_light_layout);
        backButton = findViewById(R.id.back_button);
        colorPicker = findViewById(R.id.picker);
        svBar = findViewById(R.id.svbar);
        saturationBar = findViewById(R.id.saturation_bar);

        backButton.setOnClickListener(this);
        screenLightLayout.setOnClickListener(this);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // A missing key reads as false, so ads are shown by default.
        adsRemoved = prefs.getBoolean("adsRemoved", false);

        saturationBar.setSaturation(0);
        // Link both bars to the picker and sync them with its current color
        colorPicker.addSVBar(svBar);
        colorPicker.addSaturationBar(saturationBar);
        adViewContainer = findViewById(R.id.ad_view_container);
        screenLightLayout.setBackgroundColor(getResources().getColor(R.color.screenLight));
        colorPicker.setOnColorChangedListener(new ScreenColorChangedListener(this));
        if (!adsRemoved) {
            adView = new AdView(activity);
            adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
            // Emptying the container first leaves the new banner as its only child.
            adViewContainer.removeAllViews();
            adViewContainer.addView(adView);

            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            // Screen width in dp for the adaptive banner
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            // Example: 1080 px wide at density 2.75 gives 392.7, and the int cast truncates it to
            // 392 dp.
            int adWidth = (int) (widthPixels / density);
            // The SDK picks the banner height for this width in the current orientation.
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
            adView.setAdSize(adSize);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    public final void onDestroy() {
        // adView is only built when ads are not removed, so the banner is destroyed before the
        // activity is torn down whenever it exists.
        if (!adsRemoved && adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // The banner is paused while the activity is not in front and resumed after super.onResume
        // in onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (!adsRemoved && adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A background tap toggles the back button, picker, both bars and any banner together;
        // INVISIBLE keeps their layout space, so nothing shifts when they return.
        if (id == R.id.screen_light_layout) {
            if (!controlsHidden) {
                backButton.setVisibility(View.INVISIBLE);
                colorPicker.setVisibility(View.INVISIBLE);
                svBar.setVisibility(View.INVISIBLE);
                saturationBar.setVisibility(View.INVISIBLE);
                if (adView != null) {
                    adView.setVisibility(View.INVISIBLE);
                }
                controlsHidden = true;
            } else {
                backButton.setVisibility(View.VISIBLE);
                colorPicker.setVisibility(View.VISIBLE);
                svBar.setVisibility(View.VISIBLE);
                saturationBar.setVisibility(View.VISIBLE);
                if (adView != null) {
                    adView.setVisibility(View.VISIBLE);
                }
                controlsHidden = false;
            }
        } else if(id == R.id.back_button) {
            onBackPressed();
        }
    }
}
