package com.bramerel.photopdfscanner.callback;

/**
 * Told when a camera shot or its thumbnail has been written to a file.
 */
public interface SaveCallback {

    void onFileSaved(String path, String name);
}
