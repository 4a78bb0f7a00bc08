/*
 * Writes a bitmap to a file as full-quality JPEG on a background thread, then reports the outcome
 * to a SaveCallback on the main thread. saveBitmap records success in saved, which onPostExecute
 * reads after doInBackground finishes to choose between removing the file and passing its path on.
 */
package com.bramerel.photopdfscanner.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bramerel.photopdfscanner.common.SaveCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapFileSaver extends AsyncTask<Void, Void, Void> {

    private String path;
    private Bitmap bitmap;
    private SaveCallback callback;
    private boolean saved;

    public BitmapFileSaver(String path, Bitmap bitmap, SaveCallback callback) {

        this.path = path;
        this.bitmap = bitmap;
        this.callback = callback;
    }

    private Void saveBitmap() {

        FileOutputStream fos;

        try {

            fos = new FileOutputStream(new File(path));
            // saved stays false when the file cannot be opened or anything is thrown, so each of
            // those paths counts as a failure.
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            try {
                // Reached only after a successful open; a close failure is logged and leaves saved
                // unchanged.
                fos.close();
            } catch (IOException e) {
                Logger.logError(e, e.getMessage());
            }

        } catch (FileNotFoundException e) {
            Logger.logError(e, "File not found: " + e.getMessage());

        } catch (Throwable error) {
            try {

                throw error;

            } catch (Throwable e) {

                e.printStackTrace();

            }

        }

        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {

        return saveBitmap();

    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        // A failed save leaves no file and gives onSaved a null path.
        if (!saved) {
            new File(path).delete();
        }
        if (callback != null) {
            callback.onSaved(saved ? path : null, null);
        }
    }

}
