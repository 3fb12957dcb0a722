/*
 * Starts the launcher activity that the package manager resolves for this package and captures its
 * window as a PNG. The launch intent's component names the class, which Robolectric drives through
 * setup so the decor view is attached and laid out. The main looper is then pumped repeatedly so
 * work posted from other threads can land. Only after that is the decor view drawn into an ARGB
 * bitmap and compressed to disk, so the picture shows the settled screen.
 */
package com.mivorio.dev721458.app895894;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a user would: the launcher activity that the manifest names, with its
 * thumbnails loaded, and writes a picture of its window to target/start.png.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no activity declares MAIN with LAUNCHER,
        // which the assertion below turns into a readable failure.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);
        // asSubclass throws ClassCastException if the manifest's launcher class is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the launch intent makes getIntent() inside the activity return it, and setup()
        // carries the activity through to resumed and visible.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // thumbnails decode on background threads and are set from the main looper
        for (int i = 0; i < 50; i++) {
            // idle() runs only what is already queued, and the sleep gives worker threads time to
            // post more; 50 rounds of 20 ms allow about one second in all.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View window = activity.getWindow().getDecorView();
        // The size comes from the layout done by setup(); createBitmap throws if either side is
        // zero.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels into the bitmap.
        window.draw(new Canvas(picture));
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Started " + launcher.getName() + "; its window is in " + out.getAbsolutePath());
    }
}
