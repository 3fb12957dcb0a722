/*
 * Common base for the app's screens, driven from onCreate: detail screens get a style laid over
 * their theme, the subclass sets its layout, the action bar is shown or hidden and offered Up, and
 * onDelayedAdLoad is posted to run later. Subclasses answer through the abstract hooks. Up
 * resolves its target through NavigationHelper.parentClass, which tries the names from
 * getParentClassNamesArray in order.
 */
package com.mivorio.dev721458.app895894;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the layout, the detail theme overrides, the action bar with Up,
 * and a delayed ad load once the screen has started.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Finds the parent screens that Up can return to.
     */
    public static class NavigationHelper {

        /**
         * A parent is reachable when a class other than the activity's own is listed in
         * getParentClassNamesArray and loads. Every navigation style finds it the same way.
         */
        public boolean isParentReachable(MivorioActivity activity, String navigationStyle) {
            return parentClass(activity) != null;
        }

        /**
         * Returns the first listed class that loads and is not this activity's own, so a screen
         * never navigates to itself; an empty array gives null.
         */
        static Class<?> parentClass(MivorioActivity activity) {
            for (String className : activity.getParentClassNamesArray()) {
                if (!className.equals(activity.getClass().getName())) {
                    try {
                        return Class.forName(className);
                    } catch (ClassNotFoundException cnfe) {
                        // not in this build; try the next one
                    }
                }
            }
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // Applied before super.onCreate so the overrides are in the theme before the window is
            // built; force true lets them replace values the base theme set.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is null when the theme has no action bar, and then neither branch
        // runs.
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }

        // Posting defers the ad load until after onCreate has returned; it is posted on every
        // create, so a recreated screen loads again.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onDelayedAdLoad();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The parent is looked up again rather than trusting isParentReachable, so with no
            // loadable parent the press falls through to the default handling.
            Class<?> parent = NavigationHelper.parentClass(this);
            if (parent != null) {
                Intent up = new Intent(this, parent);
                // CLEAR_TOP with SINGLE_TOP brings back an existing parent in the task and drops
                // the screens above it instead of stacking a new one; finish then closes this
                // screen.
                up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(up);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the activity's layout; called from onCreate.
     */
    protected abstract void setContentView();

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /**
     * The style applied over the theme of detail activities.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Called once after the activity has started, to load ads that onCreate could not.
     */
    public void onDelayedAdLoad() {
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();
}
