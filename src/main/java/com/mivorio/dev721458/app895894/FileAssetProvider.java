/*
 * A read-only ContentProvider over the app's assets. onCreate caches the AssetManager; both
 * asset-open methods call openFd and turn any IOException into a FileNotFoundException with a
 * localized message. query opens the asset only to learn its length and returns a single-row
 * cursor. getType always reports image/jpeg, and insert, delete, update and openFile do nothing,
 * returning null or 0.
 */
package com.mivorio.dev721458.app895894;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * This provider serves files from the app's assets directory.
 * The uri path, without its leading slash, names the asset.
 */
public class FileAssetProvider extends ContentProvider
{

    private AssetManager am;

    private static String buildErrorMessage(Uri uri)
    {
        // Formats the app's string resource with the uri as its argument, through the
        // application-wide instance rather than this provider's context.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public boolean onCreate()
    {
        am = getContext().getAssets();
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
    {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
    {
        // Drops the leading slash, so "/images/a.jpg" names the asset "images/a.jpg".
        String fn = uri.getPath().substring(1);

        if (fn == null)
        {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try
        {
            // AssetManager.openFd can only open assets stored uncompressed in the package; others
            // throw IOException, which is reported as not found.
            return am.openFd(fn);
        }
        catch (IOException e)
        {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mode, Bundle opts) throws FileNotFoundException
    {
        String fn = uri.getPath().substring(1);

        if (fn == null)
        {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try
        {
            return am.openFd(fn);
        }
        catch (IOException e)
        {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        String fn = uri.getPath().substring(1);

        // Stays 0 when the asset cannot be opened, so a missing asset and an empty one both
        // produce a cursor without a _size column.
        long length = 0;

        if (fn != null)
        {
            try
            {
                AssetFileDescriptor afd = am.openFd(fn);
                if (afd != null)
                {
                    length = afd.getLength();
                    try
                    {
                        // The descriptor was opened only to read its length; a failed close is
                        // ignored because the length is already known.
                        afd.close();
                    }
                    catch (IOException e)
                    {
                    }
                }
            }
            catch (IOException e)
            {
                length = 0;
            }
        }

        // The size column is only included when the asset length is known
        String[] projectionFields = length == 0 ? new String[]{
                "_display_name",
                "mime_type",
                "_data"
        } : new String[]{
                "_display_name",
                "_size",
                "mime_type",
                "_data"
        };

        MatrixCursor cursor = new MatrixCursor(projectionFields);

        // Values follow the column order chosen above; the last path segment serves as both
        // display name and _data. The projection, selection and sort arguments are ignored.
        Object[] values = length == 0 ?
                new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()}
                : new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()};

        cursor.addRow(values);
        return cursor;
    }

    @Override
    public String getType(Uri uri)
    {
        // Ignores the uri, so every asset is reported as JPEG whatever its real content.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
