/*
 * Turns the flash on and off through the camera2 torch API, for API level 23 and up. Callers run
 * initializeCamera, then getCameraId, then setPowerOn or setPowerOff; each switch targets the
 * first id the camera service lists, and access errors are dropped without notice.
 */
package com.zalrito.ledflashlight.flavors;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

@TargetApi(23)
public final class CameraUtils {
	
    @SuppressLint("NewApi")
	private CameraManager cameraManager;
    private String[] cameraId;
    private Context mContext;
    
	public CameraUtils(Context context) {
		mContext = context;
	}
	
	public void initializeCamera() {
		if (cameraManager != null) cameraManager = null;
        try {
        	cameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        }
        catch (IllegalArgumentException e) {
        	// A failure to reach the camera service is rethrown unchecked, so the caller sees it
        	// when initializing.
        	throw new IllegalStateException("Failed to register with camera service", e);
        }
	}
	
	public void getCameraId() {        
        try {
        	if (cameraManager != null)
                cameraId = cameraManager.getCameraIdList();
        }
        catch (CameraAccessException e) {
        	
        }
	}
	
	public void setPowerOn() {
		try {
			// Without a prior successful getCameraId call the switch does nothing.
			if (cameraId == null) return;
			cameraManager.setTorchMode(cameraId[0], true);
		}
		catch (CameraAccessException e) {
			
		}
	}
	
	public void setPowerOff() {
		try {
			if (cameraId == null) return;
			cameraManager.setTorchMode(cameraId[0], false);
		}
		catch (CameraAccessException e) {
			
		}
	}
	
	public void turnOffService() {
		if (cameraManager != null)
			cameraManager = null;
	}
	
}
