// Stand-in for Picasso's Transformation: changes a loaded bitmap and names the change for cache keys.
package com.squareup.picasso;

import android.graphics.Bitmap;

public interface Transformation {
    Bitmap transform(Bitmap source);

    String key();
}
