// Host stand-in: Robolectric's default (legacy) Bitmap shadow gives a bitmap made through a Matrix
// (scaled, rotated) no pixels; this one keeps that shadow and fills such bitmaps from the source.
package shadows;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

@Implements(Bitmap.class)
public class ShadowMatrixBitmap extends ShadowLegacyBitmap {

    /**
     * The filter argument is ignored and each output pixel copies its nearest source pixel, unlike
     * Android, which smooths the result when filter is true.
     */
    @Implementation
    protected static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix matrix, boolean filter) {
        if (matrix == null || matrix.isIdentity()) {
            return ShadowLegacyBitmap.createBitmap(source, x, y, width, height, matrix, filter);
        }
        RectF bounds = new RectF(0, 0, width, height);
        matrix.mapRect(bounds);
        int outWidth = Math.max(1, Math.round(bounds.width()));
        int outHeight = Math.max(1, Math.round(bounds.height()));
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        int[] in = new int[width * height];
        source.getPixels(in, 0, width, x, y, width, height);
        int[] out = new int[outWidth * outHeight];
        float[] point = new float[2];
        for (int dy = 0; dy < outHeight; dy++) {
            for (int dx = 0; dx < outWidth; dx++) {
                point[0] = bounds.left + dx + 0.5f;
                point[1] = bounds.top + dy + 0.5f;
                inverse.mapPoints(point);
                int sx = (int) Math.floor(point[0]);
                int sy = (int) Math.floor(point[1]);
                if (sx >= 0 && sy >= 0 && sx < width && sy < height) {
                    out[dy * outWidth + dx] = in[sy * width + sx];
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(outWidth, outHeight, source.getConfig() == null ? Bitmap.Config.ARGB_8888 : source.getConfig());
        result.setPixels(out, 0, outWidth, 0, 0, outWidth, outHeight);
        return result;
    }
}
