// Stand-in for the scan library's corner finder and perspective crop: plain pixel work on Android bitmaps.
package com.scanlibrary;

import android.graphics.Bitmap;

/**
 * Does the library's work in plain Java instead of its native OpenCV calls: getPoints thresholds
 * luminance with Otsu's method, keeps the largest connected region of the class that most border
 * pixels are not in, and takes that region's extreme pixels as corners, while getScannedBitmap
 * maps the quad through a homography with nearest-pixel sampling, so corners and crops can differ
 * from the library's contour detection and warp.
 */
public class ScanActivity {

    public static ScanActivity getInstance() {
        return new ScanActivity();
    }

    /** Page corners as x1..x4 then y1..y4, in the order top-left, top-right, bottom-left, bottom-right. */
    public float[] getPoints(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int[] lum = new int[w * h];
        int[] hist = new int[256];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            lum[i] = (((c >> 16) & 255) * 299 + ((c >> 8) & 255) * 587 + (c & 255) * 114) / 1000;
            hist[lum[i]]++;
        }
        int t = otsu(hist, px.length);
        // The background is whatever class most border pixels fall in; the page is the other one.
        int borderBright = 0, borderCount = 0;
        for (int x = 0; x < w; x++) {
            borderBright += (lum[x] > t ? 1 : 0) + (lum[(h - 1) * w + x] > t ? 1 : 0);
            borderCount += 2;
        }
        for (int y = 0; y < h; y++) {
            borderBright += (lum[y * w] > t ? 1 : 0) + (lum[y * w + w - 1] > t ? 1 : 0);
            borderCount += 2;
        }
        boolean pageBright = borderBright * 2 < borderCount;
        int[] label = new int[w * h];
        int[] stack = new int[w * h];
        int best = 0, bestSize = 0;
        for (int i = 0, next = 1; i < label.length; i++) {
            if (label[i] != 0 || (lum[i] > t) != pageBright) {
                continue;
            }
            int size = 0, sp = 0;
            stack[sp++] = i;
            label[i] = next;
            while (sp > 0) {
                int p = stack[--sp];
                size++;
                int x = p % w, y = p / w;
                int[] nb = {x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1};
                for (int q : nb) {
                    if (q >= 0 && label[q] == 0 && (lum[q] > t) == pageBright) {
                        label[q] = next;
                        stack[sp++] = q;
                    }
                }
            }
            if (size > bestSize) {
                bestSize = size;
                best = next;
            }
            next++;
        }
        // No page, or a speck under a twentieth of the picture: the picture's own corners.
        if (bestSize * 20 < w * h) {
            return new float[] {0, w, 0, w, 0, 0, h, h};
        }
        int tl = -1, tr = -1, bl = -1, br = -1;
        for (int i = 0; i < label.length; i++) {
            if (label[i] != best) {
                continue;
            }
            int x = i % w, y = i / w;
            if (tl < 0 || x + y < tl % w + tl / w) tl = i;
            if (br < 0 || x + y > br % w + br / w) br = i;
            if (tr < 0 || x - y > tr % w - tr / w) tr = i;
            if (bl < 0 || x - y < bl % w - bl / w) bl = i;
        }
        // Pixel centres: a corner pixel's centre lies on the page, its outer edge may not.
        return new float[] {tl % w + 0.5f, tr % w + 0.5f, bl % w + 0.5f, br % w + 0.5f,
                tl / w + 0.5f, tr / w + 0.5f, bl / w + 0.5f, br / w + 0.5f};
    }

    private static int otsu(int[] hist, int total) {
        long sum = 0;
        for (int i = 0; i < 256; i++) {
            sum += (long) i * hist[i];
        }
        long sumB = 0;
        int wB = 0, best = 0;
        double bestVar = -1;
        for (int i = 0; i < 256; i++) {
            wB += hist[i];
            if (wB == 0) continue;
            int wF = total - wB;
            if (wF == 0) break;
            sumB += (long) i * hist[i];
            double mB = (double) sumB / wB, mF = (double) (sum - sumB) / wF;
            double var = (double) wB * wF * (mB - mF) * (mB - mF);
            if (var > bestVar) {
                bestVar = var;
                best = i;
            }
        }
        return best;
    }

    /** Warps the quad (top-left, top-right, bottom-left, bottom-right) to an upright rectangle. */
    public Bitmap getScannedBitmap(Bitmap bitmap, float x1, float y1, float x2, float y2,
                                   float x3, float y3, float x4, float y4) {
        int w = Math.max(1, Math.round(Math.max(dist(x1, y1, x2, y2), dist(x3, y3, x4, y4))));
        int h = Math.max(1, Math.round(Math.max(dist(x1, y1, x3, y3), dist(x2, y2, x4, y4))));
        // Homography from the unit square (0,0),(1,0),(1,1),(0,1) to TL, TR, BR, BL.
        double dx1 = x2 - x4, dx2 = x3 - x4, dx3 = x1 - x2 + x4 - x3;
        double dy1 = y2 - y4, dy2 = y3 - y4, dy3 = y1 - y2 + y4 - y3;
        double g = 0, k = 0;
        double den = dx1 * dy2 - dx2 * dy1;
        if (den != 0) {
            g = (dx3 * dy2 - dx2 * dy3) / den;
            k = (dx1 * dy3 - dx3 * dy1) / den;
        }
        double a = x2 - x1 + g * x2, b = x3 - x1 + k * x3, d = y2 - y1 + g * y2, e = y3 - y1 + k * y3;
        int sw = bitmap.getWidth(), sh = bitmap.getHeight();
        int[] src = new int[sw * sh];
        bitmap.getPixels(src, 0, sw, 0, 0, sw, sh);
        int[] out = new int[w * h];
        for (int v = 0; v < h; v++) {
            double t = (v + 0.5) / h;
            for (int u = 0; u < w; u++) {
                double s = (u + 0.5) / w;
                double z = g * s + k * t + 1;
                int x = (int) Math.floor((a * s + b * t + x1) / z);
                int y = (int) Math.floor((d * s + e * t + y1) / z);
                x = Math.min(sw - 1, Math.max(0, x));
                y = Math.min(sh - 1, Math.max(0, y));
                out[v * w + u] = src[y * sw + x];
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    private static float dist(float ax, float ay, float bx, float by) {
        return (float) Math.hypot(bx - ax, by - ay);
    }
}
