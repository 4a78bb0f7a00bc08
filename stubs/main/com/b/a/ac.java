// Stand-in for Picasso's Target: receives a loaded bitmap, or the drawable shown when loading failed.
package com.b.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ac {
    void a(Bitmap bitmap, t.d from);

    void a(Drawable errorDrawable);
}
