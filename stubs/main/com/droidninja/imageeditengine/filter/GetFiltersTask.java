// Stand-in for the image edit engine's GetFiltersTask: an AsyncTask making a small filtered thumbnail per filter.
package com.droidninja.imageeditengine.filter;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bramerel.photopdfscanner.model.FilterItem;
import com.bramerel.photopdfscanner.util.FilterFactory;
import com.bramerel.photopdfscanner.util.ResultCallback;

import java.util.ArrayList;

/**
 * Shrinks the picture so its longer side is at most 100 pixels and filters that copy into each
 * item's thumbnail.
 */
public class GetFiltersTask extends AsyncTask<Void, Void, ArrayList<FilterItem>> {

    private final ResultCallback<ArrayList<FilterItem>> callback;
    private final Bitmap source;

    public GetFiltersTask(ResultCallback<ArrayList<FilterItem>> callback, Bitmap source) {
        this.callback = callback;
        this.source = source;
    }

    @Override
    protected ArrayList<FilterItem> doInBackground(Void... params) {
        float f = Math.min(1f, 100f / Math.max(source.getWidth(), source.getHeight()));
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * f)),
                Math.max(1, Math.round(source.getHeight() * f)), true);
        ArrayList<FilterItem> items = FilterFactory.getFilters();
        for (FilterItem item : items) {
            item.thumbnail = PixelFilters.apply(small, item.name);
        }
        return items;
    }

    @Override
    protected void onPostExecute(ArrayList<FilterItem> items) {
        callback.onResult(items);
    }
}
