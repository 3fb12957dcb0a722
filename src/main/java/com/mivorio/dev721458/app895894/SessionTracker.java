/*
 * Keeps a session count in a private preferences file, reading 0 when nothing is stored yet.
 */
package com.mivorio.dev721458.app895894;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the app's sessions, one per start, in the shared preferences.
 */
public final class SessionTracker {

    private static final String PREFERENCES = "sessions";
    private static final String COUNT = "count";

    private SessionTracker() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static int getCount(Context context) {
        return preferences(context).getInt(COUNT, 0);
    }

    static void recordSession(Context context) {
        // Reads, then stores one higher, so the first session stores 1; apply updates the
        // in-memory value at once and writes to disk later, so getCount sees the new count
        // immediately.
        preferences(context).edit().putInt(COUNT, getCount(context) + 1).apply();
    }
}
