/*
 * Tests setting a photo as wallpaper from the grid and the detail screen, driving the UI through
 * AppDriver and reading results from Robolectric shadows. Every success is checked by one helper:
 * a byte-identical copy in the pictures folder, a media-scan broadcast, a MediaStore insert and an
 * ATTACH_DATA intent with URI grants. Copy names count up within a test as wallpaper.jpg,
 * wallpaper1.jpg, wallpaper2.jpg, and every test expects wallpaper.jpg first. Other tests cover
 * permission denial and rationale, the direct WallpaperManager fallback with its toast, and menus
 * when wallpaper is not allowed.
 */
package com.mivorio.dev721458.app895894;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * The storage permission both granted on the shadow and expected in the request arrays.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private static File wallpaperFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Don't Touch My Phone Wallpaper");
    }

    /** The copy was made, scanned, entered in the MediaStore and handed to the ATTACH_DATA chooser. */
    private static void assertSetAsStarted(Activity from, String copyName, String photo) throws Exception {
        // The copy must equal the asset byte for byte, so the photo is copied and not re-encoded.
        File copy = new File(wallpaperFolder(), copyName);
        assertArrayEquals(asset(photo), Files.readAllBytes(copy.toPath()));
        List<Intent> broadcasts = shadowOf(AppDriver.app()).getBroadcastIntents();
        // Only the newest broadcast is examined, so the scan must be the last one sent before this
        // helper runs.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.parse("file://" + copy.getPath()), scan.getData());
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(from.getContentResolver()).getInsertStatements();
        // The newest insert's DATA column must hold the copy's absolute path.
        assertEquals(copy.getAbsolutePath(), inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.DATA));

        Intent attach = AppDriver.chooserStarted(from, "Set as");
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Masking ignores other flags but needs both grant bits; with read 1 and write 2, flags
        // 0x10000003 give 3 and pass.
        assertEquals(grants, attach.getFlags() & grants);
    }

    private static byte[] asset(String photo) throws Exception {
        // Asset paths are the PHOTOS prefix plus the file name.
        return AppDriver.read(AppDriver.app().getAssets().open(AppDriver.PHOTOS + photo));
    }

    @Test
    public void gridSetsAsWallpaperUnderUniqueNames() throws Exception {
        shadowOf(AppDriver.app()).grantPermissions(STORAGE);
        Gallery185922 index = AppDriver.startIndex().get();
        // Grid positions are zero-based, so position 2 shows photo_03.jpg; earlier copies stay, so
        // each later pick gets the next free name.
        AppDriver.longPressAndPick(AppDriver.thumbnail(index, 2), R.string.photo_context_menu_wallpaper);
        assertSetAsStarted(index, "wallpaper.jpg", "photo_03.jpg");
        AppDriver.longPressAndPick(AppDriver.thumbnail(index, 0), R.string.photo_context_menu_wallpaper);
        assertSetAsStarted(index, "wallpaper1.jpg", "photo_01.jpg");
        AppDriver.longPressAndPick(AppDriver.thumbnail(index, 1), R.string.photo_context_menu_wallpaper);
        assertSetAsStarted(index, "wallpaper2.jpg", "photo_02.jpg");
    }

    @Test
    public void detailSetsTheShownPhotoFromBothMenus() throws Exception {
        shadowOf(AppDriver.app()).grantPermissions(STORAGE);
        Gallery185922_Content detail = AppDriver.openDetail(AppDriver.startIndex().get(), 1).get();
        shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
        assertSetAsStarted(detail, "wallpaper.jpg", "photo_02.jpg");
        // The long-press entry on the shown page sets the same photo as the options item, and the
        // copy is named wallpaper1.jpg because the first copy is still present.
        AppDriver.longPressAndPick(AppDriver.currentPage(detail).getView().findViewById(R.id.photo), R.string.photo_context_menu_wallpaper);
        assertSetAsStarted(detail, "wallpaper1.jpg", "photo_02.jpg");
    }

    @Test
    public void gridRequestsStorageAndSetsOnlyWhenGranted() throws Exception {
        Gallery185922 index = AppDriver.startIndex().get();
        AppDriver.longPressAndPick(AppDriver.thumbnail(index, 3), R.string.photo_context_menu_wallpaper);
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{STORAGE}, shadowOf(index).getLastRequestedPermission().requestedPermissions);
        // Consumes the activity the request started, so the null check below sees only activities
        // started by the denied result.
        shadowOf(index).getNextStartedActivity(); // the permission dialog

        index.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(index).getNextStartedActivity());
        shadowOf(AppDriver.app()).grantPermissions(STORAGE);
        // The shadow grant comes first, so any permission check made while handling the result
        // sees the permission held.
        index.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSetAsStarted(index, "wallpaper.jpg", "photo_04.jpg");
    }

    @Test
    public void detailExplainsThenRequestsStorage() throws Exception {
        Gallery185922_Content detail = AppDriver.openDetail(AppDriver.startIndex().get(), 2).get();
        // With a rationale due, the click shows an explanation dialog and does not request yet.
        shadowOf(AppDriver.app().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(detail).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs queued work from the click so the request is recorded.
        AppDriver.settle();
        assertEquals(2, shadowOf(detail).getLastRequestedPermission().requestCode);

        shadowOf(AppDriver.app()).grantPermissions(STORAGE);
        shadowOf(detail).getNextStartedActivity(); // the permission dialog
        detail.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSetAsStarted(detail, "wallpaper.jpg", "photo_03.jpg");
    }

    @Test
    public void setsDirectlyWhenNothingTakesTheChooserAndToastsOncePerSet() throws Exception {
        shadowOf(AppDriver.app()).grantPermissions(STORAGE);
        // checkActivities(true) makes startActivity fail for intents nothing resolves, which
        // leaves the chooser without a taker and drives the direct set path.
        shadowOf(AppDriver.app()).checkActivities(true);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(AppDriver.app());
        Gallery185922 index = AppDriver.startIndex().get();
        Gallery185922_Content detail = AppDriver.openDetail(index, 0).get();

        AppDriver.longPressAndPick(AppDriver.thumbnail(index, 1), R.string.photo_context_menu_wallpaper);
        assertEquals(640, shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        // The test sends the change broadcast itself; the toast only appears after it is delivered
        // and settled.
        AppDriver.app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        AppDriver.settle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());

        shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
        AppDriver.app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        AppDriver.settle();
        // The toast count is cumulative, so 2 means one toast per set.
        assertEquals(2, ShadowToast.shownToastCount());
        // a change that neither screen started shows nothing
        AppDriver.app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        AppDriver.settle();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void forbiddenWallpaperHidesTheDetailMenuItems() {
        Gallery185922 index = AppDriver.startIndex().get();
        // Applied after the grid starts but before the detail opens, so the detail screen is built
        // with wallpaper not allowed.
        shadowOf(WallpaperManager.getInstance(AppDriver.app())).setIsSetWallpaperAllowed(false);
        assertTrue(DeviceCapabilities.isWallpaperDisabled());
        Gallery185922_Content detail = AppDriver.openDetail(index, 0).get();
        AppDriver.currentPage(detail).getView().findViewById(R.id.photo).performLongClick();
        ListView items = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Only one long-press entry remains.
        assertEquals(1, items.getAdapter().getCount());
        RoboMenu options = new RoboMenu(detail);
        detail.onCreateOptionsMenu(options);
        // Menu items are read back from a fresh RoboMenu; only the wallpaper item is dropped,
        // while captions stays.
        assertNull(options.findItem(R.id.set_as_wallpaper));
        assertNotNull(options.findItem(R.id.captions));
    }
}
