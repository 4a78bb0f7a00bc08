// Stand-in for Picasso's Transformation: changes a loaded bitmap and names the change for cache keys.
package com.b.a;

import android.graphics.Bitmap;

public interface ae {
    Bitmap a(Bitmap source);

    String a();
}
