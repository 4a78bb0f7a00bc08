/*
 * A single shared loader. load takes the bitmap cached under the path, or decodes the file on a
 * new thread, scales it to width x height with ScaleTransformation, and hands the result to the
 * target on the main thread. The target is wrapped in a CachingTarget that holds the path and the
 * cache. put lets callers seed the cache with a bitmap they already hold.
 */
package com.bramerel.photopdfscanner.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.bramerel.photopdfscanner.common.ImageCache;
import com.bramerel.photopdfscanner.util.CachingTarget;
import com.bramerel.photopdfscanner.util.ScaleTransformation;

/**
 * Loads pictures by path, scaled to fit a size, and keeps them in a cache by path.
 */
public final class ImageLoader {

    public static final ImageLoader instance = new ImageLoader();

    private final ImageCache cache = new ImageCache();

    public final void put(String path, Bitmap bitmap) {
        cache.put(path, bitmap);
    }

    /** Decodes the file, scales it to fit width x height and hands it to target on the main thread. */
    public final void load(final String path, final int width, final int height, Target target) {
        final CachingTarget cachingTarget = new CachingTarget(target, path, cache);
        // The cache is read on the calling thread, before the worker starts.
        final Bitmap cached = cache.get(path);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A cached bitmap is copied as an immutable bitmap, so the scaling never gets the
                // cached instance itself. Without a cache entry the file is decoded, which gives
                // null for a missing or unreadable file.
                Bitmap decoded = cached != null ? cached.copy(cached.getConfig(), false) : BitmapFactory.decodeFile(path);
                final Bitmap bitmap = decoded == null ? null : new ScaleTransformation(width, height).transform(decoded);
                // Both outcomes are posted to the main looper, so the target is always called on
                // the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            cachingTarget.onBitmapFailed(null);
                        } else {
                            // MEMORY marks a cache hit and DISK a decode from the file.
                            cachingTarget.onBitmapLoaded(bitmap, cached != null ? Picasso.LoadedFrom.MEMORY : Picasso.LoadedFrom.DISK);
                        }
                    }
                });
            }
        }).start();
    }
}
