package android.app.wallpaper;

/**
 * Replacement for a host gap, on the test class path only: Robolectric 4.18.1's wallpaper shadow
 * names this API-36 class, which android-all 15 lacks, so WallpaperManager fails to load on SDK 35
 * without it. It is never used.
 */
public final class WallpaperDescription {
}
