// Stand-in for the barcode scanner library's CameraPreview: the surface showing the camera's preview frames.
package me.dm7.barcodescanner.core;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    private boolean hasSurface;

    CameraPreview(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    // Attaches the camera with its frame callback; setCamera(null, null) detaches.
    public void setCamera(CameraWrapper cameraWrapper, Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setPreviewCallback(null);
        }
        camera = cameraWrapper == null ? null : cameraWrapper.mCamera;
        if (camera != null) {
            camera.setPreviewCallback(callback);
            start();
        }
    }

    public void stopCameraPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    private void start() {
        if (camera == null || !hasSurface) {
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        start();
    }

    /**
     * Unlike the library, which restarts the preview when the surface changes, this does nothing,
     * and the stub never sets display orientation, preview size or autofocus.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        stopCameraPreview();
    }
}
