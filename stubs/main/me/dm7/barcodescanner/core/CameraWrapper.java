// Stand-in for the barcode scanner library's CameraWrapper: holds the opened camera.
package me.dm7.barcodescanner.core;

import android.hardware.Camera;

public class CameraWrapper {
    public final Camera mCamera;

    CameraWrapper(Camera camera) {
        mCamera = camera;
    }
}
