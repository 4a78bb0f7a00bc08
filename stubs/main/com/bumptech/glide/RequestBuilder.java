// Stand-in for Glide's RequestBuilder: shows its thumbnail request first, then decodes its own source into the ImageView.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class RequestBuilder {
    private static final int MAX_SIZE = 1024;

    /** Shown first, and left in place if the source cannot be decoded. */
    private RequestBuilder thumbnail;
    private final Object source;

    RequestBuilder(Object source) {
        this.source = source;
    }

    public RequestBuilder thumbnail(RequestBuilder thumbnailRequest) {
        this.thumbnail = thumbnailRequest;
        return this;
    }

    public void into(ImageView view) {
        if (thumbnail != null) {
            thumbnail.into(view);
        }
        if (source instanceof Integer) {
            view.setImageResource((Integer) source);
            return;
        }
        String path = source.toString();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
