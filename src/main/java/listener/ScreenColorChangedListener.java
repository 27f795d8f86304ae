package listener;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.zalrito.ledflashlight.ScreenLightActivity;

/**
 * Makes the screen light's background, and the picker's old centre colour, follow the picker.
 */
public class ScreenColorChangedListener implements ColorPicker.OnColorChangedListener {
    public ScreenLightActivity a;

    public ScreenColorChangedListener(ScreenLightActivity a) {
        this.a = a;
    }

    @Override
    public void onColorChanged(int color) {
        a.screenLightLayout.setBackgroundColor(a.colorPicker.getColor());
        a.colorPicker.setOldCenterColor(a.colorPicker.getColor());
    }
}
