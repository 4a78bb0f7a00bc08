// Stand-in for the image edit engine's ApplyFilterTask: an AsyncTask applying the chosen filter to the picture.
package com.droidninja.imageeditengine.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bramerel.photopdfscanner.model.FilterItem;
import com.bramerel.photopdfscanner.util.ResultCallback;

/**
 * Filters the picture by the first item's name only; the context argument is unused.
 */
public class ApplyFilterTask extends AsyncTask<FilterItem, Void, Bitmap> {

    private final ResultCallback<Bitmap> callback;
    private final Bitmap source;

    public ApplyFilterTask(ResultCallback<Bitmap> callback, Bitmap source, Context context) {
        this.callback = callback;
        this.source = source;
    }

    @Override
    protected Bitmap doInBackground(FilterItem... items) {
        return PixelFilters.apply(source, items[0].name);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        callback.onResult(bitmap);
    }
}
