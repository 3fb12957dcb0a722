/*
 * Collapses each banner container it is handed: load sets it to GONE so the layout gives it no
 * space, and the activity and placement are ignored.
 */
package com.mivorio.dev721458.app895894;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not part of this build: it is handed each banner
 * container and shows no ad in it, so the container takes no room.
 */
public final class AdBanner {

    private AdBanner() {
    }

    public static void load(Activity activity, LinearLayout container, AdConfig.AdPlacement placement) {
        container.setVisibility(View.GONE);
    }
}
