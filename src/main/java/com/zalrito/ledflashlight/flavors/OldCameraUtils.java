/*
 * Drives the flash through the older Camera API. openCamera must run first: it releases any held
 * camera, opens the default one and caches its parameters, which setPowerOn refreshes and
 * setPowerOff reuses. Switching on picks torch mode, else flash-on mode, and starts a preview on
 * an offscreen texture; switching off sets flash off and stops the preview. releaseCamera frees
 * both camera and texture.
 */
package com.zalrito.ledflashlight.flavors;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;
import java.util.List;

public final class OldCameraUtils {
	
    private Camera.Parameters cameraParameters;
    private Camera mCamera;
    private SurfaceTexture previewTexture;
	private Context mContext;
	
	public OldCameraUtils (Context context) {
		mContext = context;
	}
	
	public void openCamera() {
		// Releasing first keeps only one camera handle open when openCamera is called again.
		if(mCamera != null) {
        	mCamera.release();
        	mCamera = null;
        }
		try {
			 // If Camera.open fails, the error is swallowed and mCamera stays null, so both
			 // switches then return without acting.
			 mCamera = Camera.open();
			 cameraParameters = mCamera.getParameters();
		}
		catch(Exception e) {
			
		}
	}
	
	public void setPowerOn() {
		if (mCamera == null) return;
		// Parameters are reread from the camera on each switch-on, replacing the copy cached by
		// openCamera.
		List<String> flashModes = (cameraParameters = mCamera.getParameters()).getSupportedFlashModes();
		if (mCamera != null && cameraParameters != null) {
			if (flashModes != null) {
                // Torch mode is supported
                if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                	cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    mCamera.setParameters(cameraParameters);
			
                }
                // Fall back to flash "on" mode
                else if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                	cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    mCamera.setParameters(cameraParameters);
                }
            }
			// startPreview needs a preview target; an offscreen SurfaceTexture supplies one
			// without drawing anything, and some devices light the flash only while preview runs.
			// One texture serves every switch-on until the camera is released.
			try {
			    if (previewTexture == null) previewTexture = new SurfaceTexture(0);
			    mCamera.setPreviewTexture(previewTexture);
			}
			catch (IOException e) {
				
			}
	        mCamera.startPreview(); 
		}
	}
	
	public void setPowerOff() {   	 
		if(mCamera != null) {
			if(cameraParameters != null) {
				try {
					cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					mCamera.setParameters(cameraParameters);
					mCamera.stopPreview();
				}
				catch(Exception e) {
				
				}
			}
		}
	}
	
	public void releaseCamera() {
		if(mCamera != null) {
			mCamera.release();
			if(mCamera !=null)
				mCamera = null;
		}
		if(previewTexture != null) {
			previewTexture.release();
			previewTexture = null;
		}
	}
	
	/**
	 * Unlike releaseCamera, this leaves mCamera and the texture set.
	 */
	public void releaseOnPreference() {
		if(mCamera != null)
			mCamera.release();
	}
}
