/*
 * Follows sharing from both screens to the intent it produces, then reads the shared URI back
 * through the content resolver. Every shared photo must leave as an ACTION_SEND of image/jpeg
 * inside a chooser, with a stream URI made of the provider authority plus the asset path. The
 * provider must serve those bytes unchanged, describe them in a query, and report a missing asset
 * by its URI.
 */
package com.mivorio.dev721458.app895894;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Authority URI of the asset provider; appending an asset path gives the shared URI.
     */
    private static final String PROVIDER = "content://com.mivorio.dev721458.app895894.provider.FileAssetProvider/";

    private static void assertSharedPhoto(Activity from, String photo) {
        // The share goes out through a chooser titled "Share using" that wraps the send intent.
        Intent send = AppDriver.chooserStarted(from, "Share using");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse(PROVIDER + AppDriver.PHOTOS + photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareFromTheGridLongPressMenu() {
        Gallery185922 index = AppDriver.startIndex().get();
        // Position 1 is photo_02.jpg, since positions count from 0 and file names from 1.
        AppDriver.longPressAndPick(AppDriver.thumbnail(index, 1), R.string.photo_context_menu_share);
        assertSharedPhoto(index, "photo_02.jpg");
    }

    @Test
    public void shareFromTheDetailOptionsAndLongPressMenus() {
        Gallery185922 index = AppDriver.startIndex().get();
        Gallery185922_Content detail = AppDriver.openDetail(index, 3).get();
        // The options menu shares the page in view, here position 3.
        shadowOf(detail).clickMenuItem(R.id.share);
        assertSharedPhoto(detail, "photo_04.jpg");

        // After switching pages, the long-press menu must share the new page, photo_03.jpg.
        detail.pager.setCurrentItem(2);
        AppDriver.settle();
        AppDriver.longPressAndPick(AppDriver.currentPage(detail).getView().findViewById(R.id.photo), R.string.photo_context_menu_share);
        assertSharedPhoto(detail, "photo_03.jpg");
    }

    @Test
    public void providerServesTheSharedPhotoByteForByte() throws IOException {
        ContentResolver resolver = AppDriver.app().getContentResolver();
        Uri uri = Uri.parse(PROVIDER + AppDriver.PHOTOS + "photo_01.jpg");
        byte[] asset = AppDriver.read(AppDriver.app().getAssets().open(AppDriver.PHOTOS + "photo_01.jpg"));
        // Both the plain and the typed open paths must give the asset's bytes unchanged.
        assertArrayEquals(asset, AppDriver.read(resolver.openAssetFileDescriptor(uri, "r").createInputStream()));
        assertArrayEquals(asset, AppDriver.read(resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()));
        assertEquals("image/jpeg", resolver.getType(uri));

        // The query must report name, byte size and type in one row.
        Cursor cursor = resolver.query(uri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("photo_01.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        cursor.close();
    }

    @Test
    public void missingAssetIsNotFoundWithTheUri() {
        ContentResolver resolver = AppDriver.app().getContentResolver();
        Uri uri = Uri.parse(PROVIDER + AppDriver.PHOTOS + "missing.jpg");
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The error message carries the full URI that failed.
            assertEquals("Unable to open file: " + uri, e.getMessage());
        }
        // A missing asset still gets a cursor, but one without a size column.
        Cursor cursor = resolver.query(uri, null, null, null, null);
        assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        cursor.close();
    }
}
