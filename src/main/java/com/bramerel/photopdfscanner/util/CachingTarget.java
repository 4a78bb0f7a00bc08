package com.bramerel.photopdfscanner.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.b.a.ac;
import com.b.a.t;
import com.bramerel.photopdfscanner.common.ImageCache;

/**
 * Forwards the load result to the wrapped target, caches a successful bitmap under key, and
 * unregisters itself from the cache.
 */
public final class CachingTarget implements ac {

    private ac target;
    private String key;
    private ImageCache cache;

    public CachingTarget(ac target, String key, ImageCache cache) {
        this.target = target;
        this.key = key;
        this.cache = cache;

        // Registering itself with the cache keeps this wrapper referenced until one of the
        // callbacks removes it.
        cache.addTarget(this);
    }

    @Override
    public final void a(Bitmap bitmap, t.d from) {
        target.a(bitmap, from);
        cache.put(key, bitmap);
        cache.removeTarget(this);
    }

    @Override
    public final void a(Drawable drawable) {
        target.a(drawable);
        cache.removeTarget(this);
    }

    @Override
    public final boolean equals(Object other) {
        // Wrappers with the same key count as equal, so addTarget and removeTarget can match them
        // by key alone.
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
