package listener;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.zalrito.ledflashlight.ScreenLightActivity;

/**
 * Makes the screen light's background, and the picker's old centre colour, follow the picker.
 */
public class ScreenColorChangedListener implements ColorPicker.OnColorChangedListener {
    public ScreenLightActivity activity;

    public ScreenColorChangedListener(ScreenLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorChanged(int color) {
        activity.screenLightLayout.setBackgroundColor(activity.colorPicker.getColor());
        activity.colorPicker.setOldCenterColor(activity.colorPicker.getColor());
    }
}
