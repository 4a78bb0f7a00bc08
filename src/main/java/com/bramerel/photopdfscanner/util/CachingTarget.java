/*
 * Wraps a Picasso Target so a loaded bitmap goes to the wrapped target and is stored in an
 * ImageCache under a key. It registers itself with the cache on construction and unregisters after
 * either outcome.
 */
package com.bramerel.photopdfscanner.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.bramerel.photopdfscanner.common.ImageCache;

public final class CachingTarget implements Target {

    private Target target;
    private String key;
    private ImageCache cache;

    public CachingTarget(Target target, String key, ImageCache cache) {
        this.target = target;
        this.key = key;
        this.cache = cache;

        cache.addTarget(this);
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        target.onBitmapLoaded(bitmap, from);
        // The wrapped target receives the bitmap before it is cached.
        cache.put(key, bitmap);
        cache.removeTarget(this);
    }

    @Override
    public final void onBitmapFailed(Drawable drawable) {
        target.onBitmapFailed(drawable);
        cache.removeTarget(this);
    }

    @Override
    public final boolean equals(Object other) {
        // Two wrappers are equal whenever their keys match, whatever they wrap, which agrees with
        // hashCode using only the key.
        if (super.equals(other)) return true;

        if (other == null || other.getClass() != getClass()) return false;
        CachingTarget otherTarget = (CachingTarget) other;

        return otherTarget.key.equals(key);
    }

    @Override
    public final int hashCode() {
        return key.hashCode();
    }
}
