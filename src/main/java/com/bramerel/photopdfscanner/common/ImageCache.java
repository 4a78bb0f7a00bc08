package com.bramerel.photopdfscanner.common;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.bramerel.photopdfscanner.util.CachingTarget;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps loaded bitmaps by key, and the pending load targets so they are not collected early.
 */
public final class ImageCache {

    private final LruCache<String, Bitmap> bitmaps = new LruCache<>(16);
    private final Set<CachingTarget> targets = new HashSet<>();

    public final Bitmap get(String key) {
        return bitmaps.get(key);
    }

    public final void put(String key, Bitmap bitmap) {
        bitmaps.put(key, bitmap);
    }

    public final void addTarget(CachingTarget target) {
        targets.add(target);
    }

    public final void removeTarget(CachingTarget target) {
        targets.remove(target);
    }
}
