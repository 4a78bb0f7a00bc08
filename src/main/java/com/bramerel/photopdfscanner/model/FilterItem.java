/*
 * Mutable holder for a filter's name, its alpha level (starting at full opacity, 255) and an
 * optional preview thumbnail.
 */
package com.bramerel.photopdfscanner.model;

import android.graphics.Bitmap;

public final class FilterItem {

    public String name;
    public int alpha;
    public Bitmap thumbnail;

    public FilterItem(String name) {
        alpha = 255;
        this.name = name;
    }
}
