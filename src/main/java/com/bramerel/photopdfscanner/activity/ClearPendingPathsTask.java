/*
 * Run after a delay by onFileSaved once the ID card flow leaves the screen; it sets the shared
 * static pendingPaths to null.
 */
package com.bramerel.photopdfscanner.activity;

final class ClearPendingPathsTask
        implements Runnable {

    ClearPendingPathsTask(CameraPreviewActivity camerapreviewactivity) {
        super();
        activity = camerapreviewactivity;
    }

    public final void run() {
        CameraPreviewActivity.pendingPaths = null;
    }

    final CameraPreviewActivity activity;
}
