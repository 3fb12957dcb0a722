/*
 * Reads the screen's size class and its current width in pixels from the context's resources.
 */
package com.mivorio.dev721458.app895894;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The screen's size.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static boolean isLargeScreen(Context context) {
        // Masking keeps only the size bits, so large and xlarge screens pass the check and small
        // or normal ones do not.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
