/*
 * Picasso transformation that scales a bitmap uniformly, fitting portrait images to maxHeight and
 * all others to maxWidth.
 */
package com.bramerel.photopdfscanner.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.squareup.picasso.Transformation;

public final class ScaleTransformation implements Transformation {

    private float maxHeight;
    private float maxWidth;

    public ScaleTransformation(float maxWidth, float maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    public final Bitmap transform(Bitmap inputBitmap) {
        float width = inputBitmap.getWidth();
        float height = inputBitmap.getHeight();
        // Example: 1000x2000 with limits 500x800 gives 800/2000 = 0.4, so 400x800; squares use the
        // width limit, and smaller images are enlarged.
        float ratio = width < height ? maxHeight / height : maxWidth / width;

        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);

        Bitmap result = Bitmap.createBitmap(inputBitmap, 0, 0, (int) width, (int) height, matrix, true);

        result.getWidth();
        result.getHeight();

        // Picasso requires the source to be recycled when a new bitmap is returned; createBitmap
        // can return the input itself, which must stay usable.
        if (result != inputBitmap)
            inputBitmap.recycle();

        return result;
    }

    @Override
    public final String key() {
        return "scaleTo" + maxWidth + "x" + maxHeight;
    }
}
