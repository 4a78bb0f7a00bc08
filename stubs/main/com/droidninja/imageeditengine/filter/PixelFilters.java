// Stand-in for the image edit engine's filter kernels: each named filter is a colour matrix applied per pixel.
package com.droidninja.imageeditengine.filter;

import android.graphics.Bitmap;

final class PixelFilters {

    private PixelFilters() {
    }

    /** Rows r, g, b of {red, green, blue, offset}; null for "None" and unknown names. */
    private static float[] matrix(String name) {
        switch (name) {
            case "Ansel": // high-contrast grey
                return grey(1.5f, -64, 1.5f, -64, 1.5f, -64);
            case "B&W": // plain grey
                return grey(1, 0, 1, 0, 1, 0);
            case "Cyano": // bluish grey
                return grey(0.6f, 0, 0.9f, 10, 1f, 45);
            case "Georgia": // warm
                return new float[] {1.1f, 0, 0, 15, 0, 1f, 0, 5, 0, 0, 0.8f, 0};
            case "HDR": // more contrast
                return new float[] {1.4f, 0, 0, -51, 0, 1.4f, 0, -51, 0, 0, 1.4f, -51};
            case "Instafix": // brighter
                return new float[] {1.1f, 0, 0, 20, 0, 1.1f, 0, 20, 0, 0, 1.1f, 20};
            case "Retro": // faded, yellowed
                return new float[] {0.7f, 0, 0, 60, 0, 0.7f, 0, 50, 0, 0, 0.7f, 30};
            case "Sahara": // half-saturated, sandy
                return new float[] {0.65f, 0.29f, 0.06f, 25, 0.15f, 0.79f, 0.06f, 15, 0.15f, 0.29f, 0.56f, -10};
            case "Sepia":
                return new float[] {0.393f, 0.769f, 0.189f, 0, 0.349f, 0.686f, 0.168f, 0, 0.272f, 0.534f, 0.131f, 0};
            case "Testino": // saturated, a little warm
                return new float[] {1.35f, -0.29f, -0.06f, 10, -0.15f, 1.21f, -0.06f, 0, -0.15f, -0.29f, 1.44f, -5};
            case "XPro": // cross-processed: hard reds, lifted blues
                return new float[] {1.3f, 0, 0, -30, 0, 1.1f, 0, -10, 0, 0, 0.7f, 50};
            default:
                return null;
        }
    }

    /** Every channel from the luminance, each with its own gain and offset. */
    private static float[] grey(float kr, float or, float kg, float og, float kb, float ob) {
        return new float[] {0.299f * kr, 0.587f * kr, 0.114f * kr, or,
                0.299f * kg, 0.587f * kg, 0.114f * kg, og,
                0.299f * kb, 0.587f * kb, 0.114f * kb, ob};
    }

    /** The bitmap under the named filter, as a new bitmap; "None" gives the bitmap itself. */
    static Bitmap apply(Bitmap src, String name) {
        float[] m = matrix(name);
        if (m == null) {
            return src;
        }
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
            px[i] = (c & 0xff000000) | (channel(m, 0, r, g, b) << 16) | (channel(m, 4, r, g, b) << 8) | channel(m, 8, r, g, b);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static int channel(float[] m, int row, int r, int g, int b) {
        int v = Math.round(m[row] * r + m[row + 1] * g + m[row + 2] * b + m[row + 3]);
        return Math.max(0, Math.min(255, v));
    }
}
