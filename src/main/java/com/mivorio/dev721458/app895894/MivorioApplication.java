/*
 * Publishes the single application object through a static field set in onCreate, and records one
 * session per onCreate call; getInstance returns null before that.
 */
package com.mivorio.dev721458.app895894;

import android.app.Application;

/**
 * The app's application: gives its context to classes that have none, and counts sessions.
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SessionTracker.recordSession(this);
    }
}
