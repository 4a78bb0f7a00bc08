// Stand-in for the barcode scanner library's camera-opening task (the Runnable that CameraHandlerThread.startCamera posts): opens the camera on the camera thread and hands it to the view on the main thread.
package me.dm7.barcodescanner.core;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

public class OpenCameraTask implements Runnable {
    private final CameraHandlerThread thread;
    private final int cameraId;

    public OpenCameraTask(CameraHandlerThread thread, int cameraId) {
        this.thread = thread;
        this.cameraId = cameraId;
    }

    @Override
    public void run() {
        Camera camera = cameraId == -1 ? Camera.open() : Camera.open(cameraId);
        new Handler(Looper.getMainLooper()).post(() -> thread.mScannerView.setupCameraPreview(thread, camera));
    }
}
