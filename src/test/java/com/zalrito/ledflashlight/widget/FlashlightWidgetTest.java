/*
 * Robolectric tests for the FlashlightWidget app-widget provider on a device given one camera with
 * id "0". setUp hosts one widget and routes the widget manager's service calls into that hosted
 * view, so an update the provider sends shows up in the button's icon. tap() hands the provider
 * the COM_ZALRITO_FLASHLIGHT broadcast directly. assertLight then checks the camera's torch mode,
 * the "flashlight_widget" preference and the button's drawable resource together. The tests cover
 * the button's click intent, on/off toggling, and switching the light off in onDisabled.
 */
package com.zalrito.ledflashlight.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraManager;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.android.internal.appwidget.IAppWidgetService;

import androidx.preference.PreferenceManager;

import com.zalrito.ledflashlight.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class FlashlightWidgetTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private CameraManager cameras;
    private ShadowAppWidgetManager widgets;
    private int id;

    @Before
    public void setUp() {
        cameras = context.getSystemService(CameraManager.class);
        // Registers camera "0", the id whose torch mode the assertions read.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        widgets = shadowOf(manager);
        // Robolectric drops updates sent to the provider's ComponentName; the host applies them here.
        ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IAppWidgetService.class}, (proxy, method, args) -> {
                    ((RemoteViews) args[1]).reapply(context, widgets.getViewFor(id));
                    return null;
                }));
        // The proxy reads id at call time, so updates after this line reach the widget created
        // here.
        id = widgets.createWidget(FlashlightWidget.class, R.layout.flashlight_widget);
    }

    private ImageView button() {
        return widgets.getViewFor(id).findViewById(R.id.widget_button);
    }

    private void tap() {
        // Each tap uses a new provider instance, so the test expects the on/off state to be kept
        // outside the instance.
        new FlashlightWidget().onReceive(context, new Intent("COM_ZALRITO_FLASHLIGHT"));
    }

    private void assertLight(boolean on, int icon) {
        assertEquals(on, shadowOf(cameras).getTorchMode("0"));
        assertEquals(on, prefs.getBoolean("flashlight_widget", false));
        assertEquals(icon, shadowOf(button().getDrawable()).getCreatedFromResId());
    }

    @Test
    public void updateWiresButtonToToggleBroadcast() {
        button().performClick();
        // get(0) is the first broadcast sent, the one fired by the button's click.
        Intent sent = shadowOf(context).getBroadcastIntents().get(0);
        assertEquals("COM_ZALRITO_FLASHLIGHT", sent.getAction());
        assertEquals(FlashlightWidget.class.getName(), sent.getComponent().getClassName());
    }

    @Test
    public void broadcastTogglesTorchFlagAndIcon() {
        tap();
        assertLight(true, R.drawable.widget_on);
        tap();
        assertLight(false, R.drawable.widget_off);
    }

    @Test
    public void disablingWhileOnTurnsTorchOff() {
        // The light is switched on first, so onDisabled has a lit torch and a true flag to clear.
        tap();
        new FlashlightWidget().onDisabled(context);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        // The default is true, so this passes only when false is actually stored.
        assertFalse(prefs.getBoolean("flashlight_widget", true));
    }
}
