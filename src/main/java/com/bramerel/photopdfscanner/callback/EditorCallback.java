package com.bramerel.photopdfscanner.callback;

import android.graphics.Bitmap;

/**
 * What the crop and filter fragments report to their editing screen.
 */
public interface EditorCallback {

    void onBackClicked();

    void onBitmapReady(Bitmap bitmap);
}
