/*
 * Takes the picture once auto focus reports success, using the same raw and JPEG callbacks as a
 * direct shot. If focusing fails nothing is taken, and the user must tap the shutter again.
 */
package com.bramerel.photopdfscanner.activity;

import android.hardware.Camera;

final class CaptureFocusCallback
        implements Camera.AutoFocusCallback {

    CaptureFocusCallback(CameraPreviewActivity camerapreviewactivity) {
        super();
        activity = camerapreviewactivity;
    }

    public final void onAutoFocus(boolean flag, Camera paramCamera) {
        if (flag) {
            paramCamera.takePicture(null, activity.emptyPictureCallback, activity.pictureCallback);
            return;
        } else {
            return;
        }
    }

    final CameraPreviewActivity activity;

}
