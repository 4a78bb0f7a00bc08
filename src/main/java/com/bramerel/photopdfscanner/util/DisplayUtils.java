/*
 * Converts dp to pixels by screen density, rounding to the nearest pixel: 10 dp at density 1.5
 * gives 15.
 */
package com.bramerel.photopdfscanner.util;

import android.content.Context;

public final class DisplayUtils {

    /** Density-independent pixels to screen pixels. */
    public static int toPixels(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
