/*
 * Keeps decoded asset drawables in a memory cache bounded by bytes, and hands out either a cached
 * drawable or null. On a miss, getDrawable runs the caller's ThumbnailLoadTask on the shared
 * thread pool with this loader; the task decodes the asset and calls put. The cache is therefore
 * filled from background threads and read from the main thread. The view gets its picture from the
 * task, never from the null that getDrawable returned.
 */
package com.mivorio.dev721458.app895894;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Memory cache of drawables decoded from assets, keyed by asset path. A miss starts the given
 * task, which decodes the asset and puts it here.
 */
public final class ImageLoader {

    private static ImageLoader sharedInstance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> cache;

    private ImageLoader(Context context) {
        // Holding the application context means a loader kept in the static field never pins an
        // activity.
        this.context = context.getApplicationContext();
        // An eighth of the heap, counted in bytes.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Measuring in bytes matches the limit's unit, so large photos evict more entries
                // than small thumbnails.
                return value.getBitmap().getByteCount();
            }
        };
    }

    /**
     * The loader shared by the whole app.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        // Only the first caller's context is used; contexts passed later are ignored.
        if (sharedInstance == null) {
            sharedInstance = create(context);
        }
        return sharedInstance;
    }

    /**
     * A loader with a cache of its own.
     */
    public static ImageLoader create(Context context) {
        return new ImageLoader(context);
    }

    Context getContext() {
        return context;
    }

    /**
     * Returns the cached drawable of the asset, or null after starting the task that loads it.
     */
    public BitmapDrawable getDrawable(String assetPath, ThumbnailLoadTask loadTask) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            // The task receives this loader, so its result lands in this cache and not in the
            // shared one.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
