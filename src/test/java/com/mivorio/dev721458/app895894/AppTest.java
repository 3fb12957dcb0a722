/*
 * Checks three app-wide behaviours: Glide decoding a gallery asset to an ARGB_8888 bitmap, one
 * session counted per application start, and AudioItem surviving a round trip through a Parcel.
 */
package com.mivorio.dev721458.app895894;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Parcel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void glideStartsWithTheManifestModuleAndDecodesArgb8888() throws Exception {
        // Both caches are skipped so the asset is decoded fresh, and into(64, 48) returns a future
        // rather than drawing into a view.
        final FutureTarget<Bitmap> target = Glide.with(AppDriver.app())
                .load("file:///android_asset/Gallery185922/gallery_895894_721458_185922/photo_01.jpg")
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(64, 48);
        ExecutorService background = Executors.newSingleThreadExecutor();
        // get blocks and may not run on the main thread, which is the test thread here, so a
        // worker waits while this thread idles the main looper for Glide's main-thread steps.
        Future<Bitmap> bitmap = background.submit(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                return target.get(10, TimeUnit.SECONDS);
            }
        });
        while (!bitmap.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        background.shutdown();
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.get().getConfig());
    }

    @Test
    public void eachStartCountsOneSession() {
        // Each test starts with fresh preferences and one Application onCreate, so the first grid
        // screen sees 1.
        assertEquals(1, AppDriver.startIndex().get().launchCount);
        // A second onCreate records a second session, which the next grid screen reports.
        AppDriver.app().onCreate();
        assertEquals(2, AppDriver.startIndex().get().launchCount);
        assertEquals(2, SessionTracker.getCount(AppDriver.app()));
    }

    @Test
    public void audioItemUnparcelsThroughItsCreator() {
        Parcel parcel = Parcel.obtain();
        // The item is created from an empty parcel, written back, rewound and read again through
        // the class's own loader.
        parcel.writeParcelable(AudioItem.CREATOR.createFromParcel(parcel), 0);
        parcel.setDataPosition(0);
        assertTrue(parcel.readParcelable(AudioItem.class.getClassLoader()) instanceof AudioItem);
        parcel.recycle();
        assertEquals(2, AudioItem.CREATOR.newArray(2).length);
    }
}
