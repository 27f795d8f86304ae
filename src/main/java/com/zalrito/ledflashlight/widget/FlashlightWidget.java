/*
 * Toggles the device flashlight from a home-screen widget. onUpdate gives each placed widget's
 * button a broadcast with the action "COM_ZALRITO_FLASHLIGHT" aimed back at this provider, and
 * onReceive answers it by reading the saved state, switching the light the other way and redrawing
 * the button. On API 23 and up the torch of the first CameraManager camera id is switched; below
 * that the legacy Camera is opened, set to torch or on flash mode, and given a preview running
 * into an off-screen texture. When the saved state is on, onDisabled turns the light off and saves
 * the off state.
 */
package com.zalrito.ledflashlight.widget;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.preference.PreferenceManager;

import com.zalrito.ledflashlight.R;

import java.io.IOException;
import java.util.List;

/**
 * Home-screen widget that toggles the flashlight. On/off state lives in the "flashlight_widget"
 * preference because each broadcast gets a fresh provider instance. Only the static camera,
 * cameraParameters, previewTexture and cameraManager fields outlive a broadcast, and only while
 * the process lives.
 */
public class FlashlightWidget extends AppWidgetProvider {
    public static Camera camera;
    public static Camera.Parameters cameraParameters;
    private static SurfaceTexture previewTexture;
    /**
     * Instance field, so it starts null in each new provider until initCameraManager or an id
     * refresh fills it.
     */
    public String[] cameraIds;
    public static CameraManager cameraManager;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    // Switches the torch of the first camera off
    @TargetApi(Build.VERSION_CODES.M)
    public final void disableTorch(){
        try {
            // With no id list loaded the torch is left alone; access failures are swallowed, so
            // the caller still saves the new state.
            if(cameraIds == null){
                return;
            }
            cameraManager.setTorchMode(cameraIds[0], false);
        }
        catch (CameraAccessException e) {
        }
    }

    // Switches the torch of the first camera on
    @TargetApi(Build.VERSION_CODES.M)
    public final void enableTorch(){
        try {
            if(cameraIds == null){
                return;
            }
            cameraManager.setTorchMode(cameraIds[0], true);
        }
        catch (CameraAccessException e) {
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public final void initCameraManager(Context context){
        // The static manager is replaced on each call, so a reference from an earlier broadcast is
        // not reused.
        if(cameraManager != null){
            cameraManager = null;
        }
        try {
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        } catch (IllegalArgumentException e) {
            // Keeps the original exception as the cause and stops this broadcast rather than going
            // on without a manager.
            throw new IllegalStateException(
                    "Failed to register with camera service. please try again",
                    e
            );
        }
        if (cameraManager != null) {
            try {
                // If the list cannot be read, cameraIds stays null and enableTorch returns without
                // touching the torch.
                cameraIds = cameraManager.getCameraIdList();
            } catch (CameraAccessException e) {
            }
        }
    }

    /**
     * Acts only when an earlier on-toggle left both camera and cameraParameters set; it rereads
     * the parameters, sets flash off and stops the preview, and swallows any exception so the
     * caller still releases the camera.
     */
    public final void turnOffFlashlight(){
        try {
            if (camera != null) {
                if (cameraParameters != null) {
                    cameraParameters = camera.getParameters();
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(cameraParameters);
                    camera.stopPreview();
                }
            }
        } catch (Exception e){
        }
    }

    @Override
    public final void onEnabled(Context context) {
    }

    @Override
    public final void onDisabled(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // When the saved state is already off there is nothing to undo.
        if(prefs.getBoolean("flashlight_widget", false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    if (cameraManager != null) {
                        // This provider instance is new and its own cameraIds starts null, so the
                        // list is reloaded; that works only while the static manager from the
                        // on-toggle is still set in this process.
                        cameraIds = cameraManager.getCameraIdList();
                    }
                } catch (CameraAccessException e) {
                }
                disableTorch();
                if (cameraManager != null) {
                    // Clearing the static manager makes the next on-toggle build a new one through
                    // initCameraManager.
                    cameraManager = null;
                }
            } else {
                turnOffFlashlight();
                if (camera != null) {
                    // Releasing frees the camera, and the null reset makes the next on-toggle open
                    // it again.
                    camera.release();
                    if (camera != null) {
                        camera = null;
                    }
                }
            }
            // Saved as off, so the next tap on a widget placed later turns the light on.
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("flashlight_widget", false);
            prefsEditor.apply();
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Only the widget's own button broadcast is handled here; standard widget broadcasts such
        // as updates go through super.onReceive to onUpdate.
        if ("COM_ZALRITO_FLASHLIGHT".equals(intent.getAction())) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.flashlight_widget);
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // A false saved state means the light is off, so this branch turns it on; with no key
            // stored, the first tap reads false and lights the torch.
            if(!prefs.getBoolean("flashlight_widget", false)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    initCameraManager(context);

                    enableTorch();
                }
                else {
                    // Any camera this process still holds is released before Camera.open asks for
                    // it again.
                    if (camera != null) {
                        camera.release();
                    }

                    try {
                        camera = Camera.open();
                        cameraParameters = camera.getParameters();
                    } catch (Exception e){
                        camera = null;
                    }

                    List<String> fModes = null;
                    if (camera != null) {
                        cameraParameters = camera.getParameters();
                        fModes = cameraParameters.getSupportedFlashModes();
                    }

                    if (camera != null) {
                        if (cameraParameters != null) {
                            if (fModes != null) {
                                // Torch mode is tried first, FLASH_MODE_ON is the fallback, and
                                // with neither listed the parameters are left unchanged.
                                if (fModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                    camera.setParameters(cameraParameters);
                                } else if (fModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                                    camera.setParameters(cameraParameters);
                                }
                            }
                            try {
                                // Preview gets an off-screen texture as its target, so it can run
                                // with no visible view; the one texture serves every toggle.
                                if (previewTexture == null) previewTexture = new SurfaceTexture(0);
                                camera.setPreviewTexture(previewTexture);
                            } catch (IOException e) { }
                            // The preview is started after the flash mode is set and keeps running
                            // until turnOffFlashlight stops it.
                            camera.startPreview();
                        }
                    }
                }
                // The on image and saved state are set even when the torch call failed silently.
                remoteViews.setImageViewResource(R.id.widget_button, R.drawable.widget_on);
                prefsEditor = prefs.edit();
                prefsEditor.putBoolean("flashlight_widget", true);
                prefsEditor.apply();
            }
            else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        if(cameraManager != null) {
                            // As in onDisabled, the id list is reloaded into this new instance
                            // before the torch is switched off.
                            cameraIds = cameraManager.getCameraIdList();
                        }
                    } catch (CameraAccessException e) {
                    }
                    disableTorch();
                    if(cameraManager != null) {
                        cameraManager = null;
                    }
                }
                else {
                    turnOffFlashlight();
                    if (camera != null) {
                        camera.release();
                        if(camera != null) {
                            camera = null;
                        }
                    }
                }
                remoteViews.setImageViewResource(R.id.widget_button, R.drawable.widget_off);
                prefsEditor = prefs.edit();
                prefsEditor.putBoolean("flashlight_widget", false);
                prefsEditor.apply();
            }
            // Updating by component sends the new image to every placed instance of this widget at
            // once.
            ComponentName widget = new ComponentName(context, FlashlightWidget.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            appWidgetManager.updateAppWidget(widget, remoteViews);
        }
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Every instance gets an identical intent with request code 0, so they share one
        // PendingIntent.
        for (int appWidgetId : appWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.flashlight_widget);

            Intent intent = new Intent(context, FlashlightWidget.class);
            intent.setAction("COM_ZALRITO_FLASHLIGHT");

            PendingIntent pendingIntent;
            // From API 31 a PendingIntent must state its mutability, so FLAG_MUTABLE is passed
            // there; older versions take no flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            }

            remoteViews.setOnClickPendingIntent(R.id.widget_button, pendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }
}
