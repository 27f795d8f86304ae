// Stand-in for R8 outlines in the Google Mobile Ads SDK's package: the torch calls FlashlightWidget makes.
package com.google.android.gms.internal.ads;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

public class nj {
    public static void x(CameraManager m, String id) throws CameraAccessException {
        m.setTorchMode(id, false);
    }

    public static void k(CameraManager m, String id) throws CameraAccessException {
        m.setTorchMode(id, true);
    }
}
