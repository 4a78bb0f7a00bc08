/*
 * Builds a File for a name inside a directory path on external storage, creating the directory
 * when it is absent.
 */
package com.bramerel.photopdfscanner.util;

import android.os.Environment;

import java.io.File;

public final class FileUtils {

    public static File getStorageFile(String path, String name) {
        // Returns null when storage is not mounted or the directory cannot be created; the file
        // itself is never created here.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            Logger.logDebug("External storage" + Environment.getExternalStorageState());
            return null;
        }

        File dir = new File(path);
        new StringBuilder("path: ").append(path);

        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }

        return new File(dir.getPath() + File.separator + name);
    }
}
