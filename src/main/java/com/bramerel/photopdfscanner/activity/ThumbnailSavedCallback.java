/*
 * Receives the result of a ThumbnailTask save and keeps the reported path in savedPath, which
 * stays empty until that call.
 */
package com.bramerel.photopdfscanner.activity;

import com.bramerel.photopdfscanner.callback.SaveCallback;

final class ThumbnailSavedCallback
        implements SaveCallback {

    ThumbnailSavedCallback(ThumbnailTarget thumbnailtarget) {
        super();
        loadTarget = thumbnailtarget;
        savedPath = "";
    }

    public final void onFileSaved(String path, String name) {
        savedPath = path;
    }

    final ThumbnailTarget loadTarget;

    String savedPath;
}
