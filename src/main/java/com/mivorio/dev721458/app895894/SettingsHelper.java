/*
 * Answers how a wallpaper can be set on this device and opens the system wallpaper picker.
 */
package com.mivorio.dev721458.app895894;

import android.app.Activity;
import android.content.Intent;

/**
 * How this device sets a wallpaper.
 */
public final class SettingsHelper {

    private SettingsHelper() {
    }

    /**
     * Devices that need the "set as" chooser even where the wallpaper could be set directly. No
     * device that this app runs on (API 14 and up) is one of them.
     */
    public static boolean isAlternateDevice() {
        // A constant, so every caller takes the direct path.
        return false;
    }

    /**
     * True when the system's wallpaper picker can stand in for a missing "set as" handler.
     */
    public static boolean hasActivityFallback() {
        // Resolves without starting anything; null means no installed activity handles the picker
        // action.
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    /**
     * Opens the system's wallpaper picker.
     */
    public static void showActivityFallback(Activity activity) {
        // Starting an intent that nothing handles throws, so callers check hasActivityFallback
        // first.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
