/*
 * Walks the browsing path on Robolectric's default screen and on one large landscape screen: the
 * launcher grid with its computed columns, spacing and thumbnail assets, a tap into the detail
 * pager, caption toggling across pages and a recreate, Up back to the grid, and the detail-only
 * theme overrides. Each test begins from AppDriver.startIndex, so the launcher is resolved from
 * the manifest every time, and AppDriver.settle lets photo decodes finish before views are
 * checked.
 */
package com.mivorio.dev721458.app895894;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Test
    public void launcherShowsOneLoadedThumbnailPerIndexEntryInTheComputedGrid() {
        Gallery185922 index = AppDriver.startIndex().get();
        assertEquals("Gallery", index.getTitle().toString());
        // The grid lists no parent screen, so Up stays off.
        assertEquals(0, index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        RecyclerView recycler = (RecyclerView) index.findViewById(R.id.recycler);
        assertTrue(recycler instanceof DetachingRecyclerView);
        assertTrue(recycler.getLayoutManager() instanceof ColumnGridLayoutManager);
        int entries = index.getResources().getStringArray(R.array.Gallery185922_photo_index_files).length;
        assertEquals(entries, recycler.getAdapter().getItemCount());
        // Every entry has a laid-out child, so all thumbnails fit on the default screen at once.
        assertEquals(entries, recycler.getChildCount());
        // a 320px wide, 470px high screen: 106px buckets, 3.02 across, so 4 columns of 80px
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        for (int i = 0; i < entries; i++) {
            ImageView thumbnail = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
            // 320px shared by 4 columns gives 80px per thumbnail.
            assertEquals(80, thumbnail.getLayoutParams().width);
            // the thumbnail asset, not the full-size photo
            assertEquals(160, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        }
        // 4dp between neighbours at 1 px per dp
        assertEquals(4, recycler.getChildAt(1).getLeft() - recycler.getChildAt(0).getRight());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land-hdpi")
    public void largeScreenKeepsTheColumnsThatMatchTheScreenWidth() {
        Gallery185922 index = AppDriver.startIndex().get();
        RecyclerView recycler = (RecyclerView) index.findViewById(R.id.recycler);
        // 1920px: 400px buckets, 4.8 across, so 5 columns; the large-screen pass keeps 5
        assertEquals(5, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // 1920px shared by 5 columns gives 384px per thumbnail.
        assertEquals(384, recycler.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
    }

    @Test
    public void tapOpensDetailAtThatPhotoWithTitleCaptionAndFittedPhoto() {
        Gallery185922 index = AppDriver.startIndex().get();
        AppDriver.thumbnail(index, 2).performClick();
        // peek leaves the intent queued, so openDetail can still take it.
        Intent started = shadowOf(index).peekNextStartedActivity();
        assertEquals(Gallery185922_Content.class.getName(), started.getComponent().getClassName());
        // The tapped position travels as an extra, which is why the pager opens on it.
        assertEquals(2, started.getIntExtra("index_position", -1));

        Gallery185922_Content detail = AppDriver.openDetail(index, 2).get();
        assertEquals(2, detail.pager.getCurrentItem());
        // Four pages, one per photo in the gallery.
        assertEquals(4, detail.pager.getAdapter().getCount());
        View page = AppDriver.currentPage(detail).getView();
        assertEquals("Blue", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals("A blue photo", ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // 640 is the full-size photo's width, not the 160px of the thumbnail.
        assertEquals(640, photo.getDrawable().getIntrinsicWidth());
        // a 640x480 photo fitted inside the page keeps its shape and the page's width
        assertEquals(page.getWidth(), photo.getWidth());
        // Example: a 320px wide page gives a 240px high photo, since 320 * 3 / 4 = 240.
        assertEquals(page.getWidth() * 3 / 4, photo.getHeight());
        assertTrue(photo.getHeight() <= page.getHeight());
    }

    @Test
    public void captionsToggleOnAllPagesAndSurviveRecreate() {
        Gallery185922 index = AppDriver.startIndex().get();
        ActivityController<Gallery185922_Content> controller = AppDriver.openDetail(index, 1);
        Gallery185922_Content detail = controller.get();
        // Opened at 1, the pager holds pages 0 to 2, one on each side by default, and the toggle
        // must hide all three captions.
        shadowOf(detail).clickMenuItem(R.id.captions);
        for (int position = 0; position <= 2; position++) {
            assertEquals(View.GONE, caption(detail, position).getVisibility());
        }

        // Page 3 is made after the toggle, so it must read the hidden state from its arguments.
        detail.pager.setCurrentItem(3);
        AppDriver.settle();
        assertEquals(View.GONE, caption(detail, 3).getVisibility());

        // Recreating rebuilds the pages from their saved arguments, without the loader they were
        // first given.
        detail = controller.recreate().get();
        AppDriver.settle();
        assertEquals(3, detail.pager.getCurrentItem());
        assertEquals(View.GONE, caption(detail, 3).getVisibility());
        assertEquals(View.GONE, caption(detail, 2).getVisibility());
        // Toggling again must reach the restored pages too, shown and neighbour alike.
        shadowOf(detail).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, caption(detail, 3).getVisibility());
        assertEquals(View.VISIBLE, caption(detail, 2).getVisibility());
    }

    private static View caption(Gallery185922_Content detail, int position) {
        return AppDriver.page(detail, position).getView().findViewById(R.id.photo_caption);
    }

    @Test
    public void detailShowsUpAndUpReturnsToTheGrid() {
        Gallery185922 index = AppDriver.startIndex().get();
        Gallery185922_Content detail = AppDriver.openDetail(index, 0).get();
        int options = detail.getSupportActionBar().getDisplayOptions();
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, options & ActionBar.DISPLAY_HOME_AS_UP);

        // Up must start the grid and close the detail screen.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(detail).getNextStartedActivity();
        assertEquals(Gallery185922.class.getName(), up.getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void detailThemeTakesThePinnedOverrides() {
        Gallery185922 index = AppDriver.startIndex().get();
        Gallery185922_Content detail = AppDriver.openDetail(index, 0).get();
        TypedValue value = new TypedValue();
        detail.getTheme().resolveAttribute(R.attr.windowActionBarOverlay, value, true);
        // 0 means the action bar does not overlay the content on the detail screen.
        assertEquals(0, value.data);
        detail.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
        assertEquals(detail.getResources().getColor(R.color.photo_background), value.data);
        // The grid keeps a different background, so the overrides reach detail screens only.
        index.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
        assertTrue(value.data != detail.getResources().getColor(R.color.photo_background));
    }
}
