/*
 * doInBackground writes the bitmap as a JPEG at quality 80 into a file in the images folder.
 * onPostExecute then runs on the main thread and passes the file's path and name to the callback.
 * If the file lookup or the write fails, the result is null and the callback is never told.
 */
package com.bramerel.photopdfscanner.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bramerel.photopdfscanner.callback.SaveCallback;
import com.bramerel.photopdfscanner.main.MainConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a loaded shot as a thumbnail JPEG named after the shot and its mode tag, then tells the
 * callback where it went.
 */
public final class ThumbnailTask extends AsyncTask<Void, Void, File> {

    private final String name;
    private final String type;
    private final Bitmap bitmap;
    private final SaveCallback callback;

    public ThumbnailTask(String name, String type, Bitmap bitmap, SaveCallback callback) {
        this.name = name;
        this.type = type;
        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    protected File doInBackground(Void... params) {
        // The file name joins the mode tag and the shot's name, e.g. type "doc" and name "a.jpg"
        // give "doc_thumb_a.jpg".
        File file = FileUtils.getStorageFile(MainConfig.StorageDirs.IMAGES, type + "_thumb_" + name);
        if (file == null) {
            return null;
        }
        // try-with-resources closes the stream on success and on failure alike. A failed write is
        // logged with the file's path.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file;
        } catch (IOException e) {
            Logger.logError(e, file.getPath());
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null) {
            callback.onFileSaved(file.getPath(), file.getName());
        }
    }
}
