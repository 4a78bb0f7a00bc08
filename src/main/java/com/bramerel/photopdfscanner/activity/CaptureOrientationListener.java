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
        int rotation = 0;
        // ORIENTATION_UNKNOWN means the device is flat; updates also stop once the QR screen
        // is opening.
        if (activity.camera != null && orientation != ORIENTATION_UNKNOWN && !(activity.goingToQr)) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(activity.cameraId, info);
            // snap to the nearest multiple of 90 degrees
            orientation = ((orientation + 45) / 90) * 90;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // A front camera mirrors, so device rotation is subtracted; +360 keeps
                // the result from going negative.
                rotation = ((info.orientation - orientation) + 360) % 360;
            } else {
                rotation = (info.orientation + orientation) % 360;
            }
            if (rotation != activity.imageRotation) {
                activity.imageRotation = rotation;
            }
        }
    }

    final CameraPreviewActivity activity;
}
