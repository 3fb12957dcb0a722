/*
 * Tells whether the device keeps the app from setting a wallpaper, asking the system wallpaper
 * service through the application's context.
 */
package com.mivorio.dev721458.app895894;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What the device lets the app do.
 */
public final class DeviceCapabilities {

    private DeviceCapabilities() {
    }

    /**
     * True when the device has no wallpaper or forbids the app to set it.
     */
    public static boolean isWallpaperDisabled() {
        // Uses the application instance, so this must not run before MivorioApplication.onCreate
        // has stored it.
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
        }
        // Below Android N only the support check exists, and below M neither does, so older
        // devices always count as allowed.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !wallpaperManager.isWallpaperSupported();
    }
}
