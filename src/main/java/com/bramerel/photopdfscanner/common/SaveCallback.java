package com.bramerel.photopdfscanner.common;

/**
 * Told by the bitmap savers when an edited picture has been written to a file.
 */
public interface SaveCallback {

    void onSaved(String path, String name);
}
