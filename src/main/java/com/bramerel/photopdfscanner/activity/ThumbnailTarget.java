/*
 * Picasso load target for a saved photo. When the bitmap arrives it starts a ThumbnailTask with
 * the image name and tag, and that task's save reports back to a ThumbnailSavedCallback.
 */
package com.bramerel.photopdfscanner.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.bramerel.photopdfscanner.util.ThumbnailTask;

final class ThumbnailTarget
        implements Target {

    ThumbnailTarget(CameraPreviewActivity camerapreviewactivity, String imgName, String imgType) {
        super();
        activity = camerapreviewactivity;
        this.imgName = imgName;
        this.imgType = imgType;
    }

    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedfrom) {
        (new ThumbnailTask(imgName, imgType, bitmap, new ThumbnailSavedCallback(this))).execute(new Void[0]);
    }

    /**
     * A failed load is ignored, so that shot gets no thumbnail.
     */
    public final void onBitmapFailed(Drawable drawable) {
    }

    final CameraPreviewActivity activity;
    final String imgName;
    final String imgType;
}
