package com.bramerel.photopdfscanner.util;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public final class Logger {

    private static final String TAG = "PhotoPdfScanner";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    /** message is a format with one number, e.g. "decode: %1dms". */
    public static void debug(String message, long value) {
        Log.d(TAG, String.format(message, value));
    }

    public static void logDebug(String message) {
        debug(message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(Exception exception, String message) {
        Log.e(TAG, message, exception);
    }

    public static void logError(Exception exception, String message) {
        error(exception, message);
    }
}
