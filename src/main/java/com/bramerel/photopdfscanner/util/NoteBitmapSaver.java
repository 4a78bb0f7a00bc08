/*
 * Saves a bitmap as full-quality JPEG on a background thread and reports the result through a
 * SaveCallback on the main thread. The id taken from the tag is used only in log output. The
 * output file is opened before the bitmap is checked, so a null or recycled bitmap still leaves a
 * file behind, which onPostExecute then deletes because saved stayed false.
 */
package com.bramerel.photopdfscanner.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.bramerel.photopdfscanner.common.SaveCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class NoteBitmapSaver extends AsyncTask<Void, Void, Void> {

    private String id;
    private String path;
    private Bitmap bitmap;
    private SaveCallback callback;
    private boolean saved;

    public NoteBitmapSaver(Bitmap bitmap, String path, String tag, SaveCallback callback) {

        this.bitmap = bitmap;
        this.path = path;
        // Example: tag "ID_42" gives id "42"; replace removes every occurrence of the text, not
        // only a leading one. A null tag throws here.
        this.id = tag.replace("ID_", "");
        this.callback = callback;
    }

    private Void saveBitmap() {

        FileOutputStream fos;
        try {
            File file = new File(path);
            // Opening the stream creates the file, or truncates an existing one at path, before
            // the bitmap is checked.
            fos = new FileOutputStream(file);
            Bitmap bitmap1 = this.bitmap;
            // A null or recycled bitmap is skipped, and the save counts as failed.
            if (!(bitmap1 == null || bitmap1.isRecycled())) {
                saved = this.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("noteGroup-Null");
            String str = "SavingTask_Bitmap";
            Log.e(str, stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("noteGroup-tag01:");
            stringBuilder.append(this.id);
            Log.e(str, stringBuilder.toString());
            try {
                // Runs only after the stream opened; a close failure is logged and leaves saved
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

        // A failed save leaves no file and gives the callback a null path.
        if (!saved)
            new File(path).delete();
        if (callback != null)
            callback.onSaved(saved ? path : null, null);
    }
}
