/*
 * Shows a full-screen background in one colour, chosen with a colour picker and its linked
 * saturation/value and saturation bars. Each colour change repaints the layout background. Tapping
 * the background hides or shows all the controls, and the back button leaves the activity.
 */
package com.zalrito.ledflashlight;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;

public class ScreenLight extends AppCompatActivity implements View.OnClickListener  {

    private ImageButton backButton;
    private RelativeLayout layout;
    /**
     * True while the controls are hidden. It starts false, so the first tap on the layout hides
     * them.
     */
    private boolean mScreenLight = false;
    private ColorPicker colorPicker;
    private SVBar svBar;
    private SaturationBar saturationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_light);

        layout           = findViewById(R.id.screen_light_layout);
        backButton       = findViewById(R.id.back_button);
        colorPicker      = findViewById(R.id.picker);
        svBar            = findViewById(R.id.svbar);
        saturationBar    = findViewById(R.id.saturation_bar);

        backButton.setOnClickListener(this);
        layout.setOnClickListener(this);

        saturationBar.setSaturation(0.0f);

        colorPicker.addSVBar(svBar);
        colorPicker.addSaturationBar(saturationBar);
        // This starting background comes from a colour resource; the picker listener replaces it
        // only after the user changes the colour.
        layout.setBackgroundColor(getResources().getColor(R.color.screenLight));
        colorPicker.setOnColorChangedListener(onColorChangedListener());
    }

    private ColorPicker.OnColorChangedListener onColorChangedListener() {
        // The lambda ignores its color argument and reads colorPicker.getColor() again. It paints
        // the background and also stores that colour as the picker's old centre colour.
        return color -> {
            layout.setBackgroundColor(colorPicker.getColor());
            colorPicker.setOldCenterColor(colorPicker.getColor());
        };
    }


    @Override
    public void onClick(View v) {
        // Each tap on the background flips all four controls together. INVISIBLE keeps their
        // layout space, so nothing shifts when they come back.
        if(v.getId() == R.id.screen_light_layout) {
            if(!mScreenLight) {
                backButton.setVisibility(View.INVISIBLE);
                colorPicker.setVisibility(View.INVISIBLE);
                svBar.setVisibility(View.INVISIBLE);
                saturationBar.setVisibility(View.INVISIBLE);
                mScreenLight = true;
            } else {
                backButton.setVisibility(View.VISIBLE);
                colorPicker.setVisibility(View.VISIBLE);
                svBar.setVisibility(View.VISIBLE);
                saturationBar.setVisibility(View.VISIBLE);
                mScreenLight = false;
            }
        } else if(v.getId() == R.id.back_button) {
            // The back button only hands off to onBackPressed.
            onBackPressed();
        }
    }
}
