/*
 * Loads one asset image for one ImageView off the main thread. Failure of any kind ends with a
 * null result and no cache entry, leaving the view unchanged. Success is cached even when the view
 * is gone, and shown only if the view still waits for this asset.
 */
package com.mivorio.dev721458.app895894;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset off the main thread into the loader's cache, then shows it on the view if the
 * view's tag still names that asset.
 */
public class ThumbnailLoadTask extends AsyncTask<ImageLoader, Void, BitmapDrawable> {

    /**
     * Weak so a pending decode does not keep the view, and with it its activity, from being
     * collected.
     */
    private final WeakReference<ImageView> imageViewRef;
    private final String assetPath;

    public ThumbnailLoadTask(ImageView imageView, String assetPath) {
        this.imageViewRef = new WeakReference<ImageView>(imageView);
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(ImageLoader... loaders) {
        // Exactly one loader is expected, as ImageLoader.getDrawable passes itself.
        ImageLoader loader = loaders[0];
        InputStream stream = null;
        try {
            stream = loader.getContext().getAssets().open(assetPath);
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if (bitmap == null) {
                // An undecodable asset is not cached, so the next request tries it again.
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(loader.getContext().getResources(), bitmap);
            // Stored from this background thread before the result reaches the view, so a later
            // request hits even if this view is gone.
            loader.put(assetPath, drawable);
            return drawable;
        } catch (IOException ioe) {
            // A missing or unreadable asset also ends here, without a cache entry.
            return null;
        } finally {
            try {
                if (stream != null) stream.close();
            } catch (IOException ioe) {
                // only read from
            }
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // Runs on the main thread, so touching the view is allowed.
        ImageView imageView = imageViewRef.get();
        // the view may have been recycled for another photo meanwhile
        if (drawable != null && imageView != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
