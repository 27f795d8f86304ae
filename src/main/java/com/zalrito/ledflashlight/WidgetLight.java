/*
 * Runs a home-screen widget whose button switches the camera flash on and off as a torch. A tap
 * sends a broadcast with action_widget to this provider. onReceive then reads the saved on/off
 * flag from the default SharedPreferences, switches the light, swaps the button icon and saves the
 * opposite flag. From API 23 the torch goes through CameraManager.setTorchMode; below that it goes
 * through the legacy Camera, by setting a flash mode and starting a preview. onDisabled switches
 * the light off if the saved flag is still on.
 */
package com.zalrito.ledflashlight;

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

import java.io.IOException;
import java.util.List;

/**
 * Implementation of App Widget functionality.
 */

public class WidgetLight extends AppWidgetProvider {

    /**
     * This action is set on the widget's click intent and tested in onReceive. Broadcasts with any
     * other action are handled only by super.onReceive.
     */
    public     static final String action_widget   = "COM_ZALRITO_FLASHLIGHT";
    /**
     * These four are static, so they outlive a single broadcast within the same process. The
     * instance fields below are not kept from one broadcast to the next.
     */
    private    static       CameraManager cameraManager;
    private    static       Camera        mCamera;
    private    static       Camera.Parameters cameraParameters;
    private    static       SurfaceTexture previewTexture;
    /**
     * Filled from getCameraIdList; only the first id is used to switch the torch.
     */
    private    String[]       cameraId;
    /**
     * Key of the saved flag in the default SharedPreferences. This stored value, not powerOn,
     * carries the torch state from one broadcast to the next.
     */
    private    final String       app_widget_pref = "flashlight_widget";
    private    boolean            powerOn         = false;
    private    SharedPreferences  sharedPreferences;
    private    SharedPreferences.Editor editor;


    /**
     * Builds the views for one widget id and points widget_button at an explicit broadcast to this
     * provider. The request code is always 0, so every widget id gets the same PendingIntent.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.flashlight_widget);
        Intent      intent      = new Intent(context, WidgetLight.class);
        intent.setAction(action_widget);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.widget_button, pendingIntent);
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Only the click intent is set here, not the on/off icon.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
        // The framework calls this when the last widget is removed. If the saved flag says on, the
        // light is switched off and the flag cleared.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        powerOn = sharedPreferences.getBoolean(app_widget_pref, false);

        if (powerOn) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    // cameraId from an earlier broadcast is gone because it is an instance field,
                    // so it is read again from the static cameraManager. If that manager is null,
                    // cameraId stays null, setPowerOff returns without acting, and the flag is
                    // still cleared.
                    if (cameraManager != null) {
                        cameraId = cameraManager.getCameraIdList();
                    }
                } catch (CameraAccessException ignored) {
                }
                setPowerOff();
                turnOffService();
            } else {
                setOldCameraPowerOff();
                release();
            }
            editor = sharedPreferences.edit();
            editor.putBoolean(app_widget_pref, false);
            editor.apply();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive first dispatches the standard widget broadcasts, such as update and
        // disabled, to the matching callbacks.
        super.onReceive(context, intent);
        if (action_widget.equals(intent.getAction())) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.flashlight_widget);

            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            powerOn = sharedPreferences.getBoolean(app_widget_pref, false);

            if (!powerOn) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The order matters: initializeCamera must fill cameraId before setPowerOn
                    // uses it, and openCamera must set mCamera before setOldCameraPowerOn.
                    initializeCamera(context);
                    setPowerOn();
                } else {
                    openCamera();
                    setOldCameraPowerOn();
                }

                // The active icon and the true flag are written even when a camera call failed,
                // because those failures are swallowed.
                remoteViews.setImageViewResource(R.id.widget_button, R.drawable.widget_icon_active);
                editor = sharedPreferences.edit();
                editor.putBoolean(app_widget_pref, true);
                editor.apply();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        if (cameraManager != null) {
                            cameraId = cameraManager.getCameraIdList();
                        }
                    } catch (CameraAccessException ignored) {}
                    setPowerOff();
                    turnOffService();
                } else {
                    setOldCameraPowerOff();
                    release();
                }
                remoteViews.setImageViewResource(R.id.widget_button, R.drawable.widget_icon);
                editor = sharedPreferences.edit();
                editor.putBoolean(app_widget_pref, false);
                editor.apply();
            }

            // Pushes the views to every instance of this provider, so all placed widgets show the
            // same icon.
            ComponentName thisWidget = new ComponentName(context, WidgetLight.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            manager.updateAppWidget(thisWidget, remoteViews);
        }

    }


    // Android version: Android M and above
    // Called every time the torch is turned on
    public void initializeCamera(Context mContext) {

        // Any earlier manager is dropped, and a fresh one is fetched from the system service on
        // each switch-on.
        if (cameraManager != null) {
            cameraManager = null;
        }

        try {
            cameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        } catch (IllegalArgumentException e) { throw new IllegalStateException("Failed to register with camera service. please try again", e); }

        try {
            if (cameraManager != null) {
                // If listing fails, cameraId stays as it was, possibly null, and setPowerOn then
                // returns without acting.
                cameraId = cameraManager.getCameraIdList();
            }
        } catch (CameraAccessException ignored) {}

    }

    // Android version: Android M and above
    public void setPowerOn() {
        try {
            // A null cameraId makes this a no-op; otherwise the torch of the first listed camera
            // is switched.
            if ( cameraId == null ) { return; }
            cameraManager.setTorchMode(cameraId[0], true);
        } catch (CameraAccessException ignored) {
        }
    }

    // Android version: Android M and above
    public void setPowerOff() {
        try {
            if ( cameraId == null ) { return; }
            cameraManager.setTorchMode(cameraId[0], false);
        } catch (CameraAccessException ignored) {
        }
    }

    // Android version: Android M and above
    public void turnOffService() {
        // Only the static reference is dropped, after setPowerOff has already acted; the next
        // switch-on fetches a new manager.
        if (cameraManager != null) {
            cameraManager = null;
        }
    }

    //////////////////////////////////Deprecated code/////////////////////////////////////////

    // Android version: below Android M
    // Called every time the torch is turned on
    public void openCamera() {
        // Any Camera held from earlier is released before a new one is opened. If the open fails,
        // mCamera stays null and the power methods return early.
        if (mCamera != null) { mCamera.release(); mCamera = null; }
        try {
            mCamera = Camera.open();
            cameraParameters = mCamera.getParameters();
        } catch (Exception ignored) {
        }
    }

    // Android version: below Android M
    public void setOldCameraPowerOn() {

        if (mCamera == null) return;

        cameraParameters = mCamera.getParameters();
        List<String> flashModesList = cameraParameters.getSupportedFlashModes();

        if (cameraParameters == null) {
            return;
        }
        // Torch mode is preferred and flash-on is the fallback. If neither is listed, the
        // parameters stay unchanged but the preview still starts.
        if (flashModesList != null) {
            if (flashModesList.contains(Camera.Parameters.FLASH_MODE_TORCH)) {// Turn on the flash
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(cameraParameters);
            } else if (flashModesList.contains(Camera.Parameters.FLASH_MODE_ON)) {
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                mCamera.setParameters(cameraParameters);
            }
        }

        try {
            // A SurfaceTexture with texture name 0 gives startPreview a preview target without any
            // visible view; the one texture serves every switch-on.
            if (previewTexture == null) previewTexture = new SurfaceTexture(0);
            mCamera.setPreviewTexture(previewTexture);
        } catch (IOException ignored) {
        }

        // The preview starts only after the flash mode and the texture are set;
        // setOldCameraPowerOff stops it again.
        mCamera.startPreview();
    }

    // Android version: below Android M
    public void setOldCameraPowerOff() {
        // cameraParameters is first set in openCamera, so both checks fail only when no camera was
        // opened. Fresh parameters are then read, the flash is set to off and the preview stopped,
        // with any exception swallowed.
        if (mCamera == null || cameraParameters == null) {
            return;
        }
        try {
            cameraParameters = mCamera.getParameters();
            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(cameraParameters);
            mCamera.stopPreview();
        } catch (Exception ignored) {
        }
    }

    // Android version: below Android M
    // Called every time the torch is turned off
    public void release() {
        // After release, the static reference is cleared, so the next openCamera opens a new
        // camera and the power methods see no camera.
        if (mCamera != null) {
            mCamera.release();
            if ( mCamera != null ) {
                mCamera = null;
            }
        }
    }
}
