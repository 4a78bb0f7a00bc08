package com.bramerel.photopdfscanner.activity;

import android.content.Context;
import android.hardware.Camera;
import android.view.OrientationEventListener;

/**
 * Keeps imageRotation up to date so it matches how the device is held.
 */
final class CaptureOrientationListener extends OrientationEventListener {

    CaptureOrientationListener(CameraPreviewActivity camerapreviewactivity, Context context) {
        super(context);
        activity = camerapreviewactivity;
    }

    public final void onOrientationChanged(int orientation) {
        int i = 0;
        // -1 means the device is flat (ORIENTATION_UNKNOWN); updates also stop once the QR screen
        // is opening.
        if (activity.camera != null && orientation != -1 && !(activity.goingToQr)) {
            Camera.CameraInfo camerainfo = new Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(activity.cameraId, camerainfo);
            // snap to the nearest multiple of 90 degrees
            orientation = ((orientation + 45) / 90) * 90;
            if (camerainfo.facing == 1) {
                // A front camera (facing 1) mirrors, so device rotation is subtracted; +360 keeps
                // the result from going negative.
                i = ((camerainfo.orientation - orientation) + 360) % 360;
            } else {
                i = (camerainfo.orientation + orientation) % 360;
            }
            if (i != activity.imageRotation) {
                activity.imageRotation = i;
            }
        }
    }

    final CameraPreviewActivity activity;
}
