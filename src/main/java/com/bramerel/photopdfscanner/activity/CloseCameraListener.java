/*
 * Close button: resets the ID side counter so the next visit starts on the front side, then leaves
 * the screen just as the back key does.
 */
package com.bramerel.photopdfscanner.activity;

import android.view.View;

final class CloseCameraListener
        implements View.OnClickListener {

    CloseCameraListener(CameraPreviewActivity camerapreviewactivity) {
        super();
        activity = camerapreviewactivity;
    }

    public final void onClick(View paramView) {
        CameraPreviewActivity.idPageIndex = 0;
        activity.onBackPressed();
    }

    final CameraPreviewActivity activity;
}
