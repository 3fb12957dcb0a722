/*
 * Helpers shared by the UI tests, all running on Robolectric's paused main looper. startIndex
 * opens the manifest's launcher screen, and openDetail taps a thumbnail and builds the detail
 * screen from the intent that the tap started. settle follows each step so that background photo
 * decodes land on their views. The remaining helpers read pages, long-press menus, started
 * choosers and stream contents, and fail an assertion when the expected state is absent.
 */
package com.mivorio.dev721458.app895894;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

/**
 * Drives the app as a user would, from the launcher activity that the manifest names.
 */
final class AppDriver {

    /**
     * Asset folder of the gallery photos, ending in a slash so a file name can be appended.
     */
    static final String PHOTOS = "Gallery185922/gallery_895894_721458_185922/";

    private AppDriver() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper while photos decode on background threads. */
    static void settle() {
        // Forty rounds advance the paused main clock by 800ms in all and give decoding threads
        // about 200ms of real time, so results they post back are run.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    static ActivityController<Gallery185922> startIndex() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // Fails early if the manifest's launcher is not the grid screen.
        assertEquals(Gallery185922.class.getName(), launch.getComponent().getClassName());
        // setup takes the activity through create, start, resume and becoming visible.
        ActivityController<Gallery185922> controller = Robolectric.buildActivity(Gallery185922.class, launch).setup();
        settle();
        return controller;
    }

    static View thumbnail(Gallery185922 index, int position) {
        RecyclerView recycler = (RecyclerView) index.findViewById(R.id.recycler);
        // No holder exists for a position that has not been laid out, so the call then fails.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a thumbnail and opens the detail screen with the intent that the tap started. */
    static ActivityController<Gallery185922_Content> openDetail(Gallery185922 index, int position) {
        thumbnail(index, position).performClick();
        // Takes the intent off the started-activity queue, so a later check will not see it again.
        Intent started = shadowOf(index).getNextStartedActivity();
        ActivityController<Gallery185922_Content> controller = Robolectric.buildActivity(Gallery185922_Content.class, started).setup();
        settle();
        return controller;
    }

    static PhotoViewerFragment page(Gallery185922_Content detail, int position) {
        return (PhotoViewerFragment) detail.adapter.fragmentRefs.get(position).get();
    }

    static PhotoViewerFragment currentPage(Gallery185922_Content detail) {
        // The current item decides which page is returned, so call settle after changing pages.
        return page(detail, detail.pager.getCurrentItem());
    }

    /** Long-presses the view and picks the item of its context menu with that title. */
    static void longPressAndPick(View view, int titleResId) {
        view.performLongClick();
        // Under Robolectric the context menu is shown as an AlertDialog that lists MenuItems.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        String wanted = app().getString(titleResId);
        for (int i = 0; i < items.getCount(); i++) {
            // Matches by the title text of the resource, compared as character content.
            if (wanted.contentEquals(((MenuItem) items.getItem(i)).getTitle())) {
                shadowOf(menu).clickOnItem(i);
                settle();
                return;
            }
        }
        // Reached only when no item title matched.
        throw new AssertionError("no context menu item " + wanted);
    }

    /** The chooser that the activity started last, with its title; returns the intent it wraps. */
    static Intent chooserStarted(Activity from, String title) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The wrapped intent is the one a picked target would receive.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4KB chunks until read returns -1, then closes the stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
