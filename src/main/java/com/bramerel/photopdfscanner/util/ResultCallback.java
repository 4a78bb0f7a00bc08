package com.bramerel.photopdfscanner.util;

public interface ResultCallback<T> {

    /**
     * Called when a value is ready.
     *
     * @param result The delivered value.
     */
    void onResult(T result);
}
