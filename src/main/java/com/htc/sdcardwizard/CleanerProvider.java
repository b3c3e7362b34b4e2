/*
 * Base content provider that serves three paths under an authority supplied by the subclass.
 * Queries on "info" and "get" return the subclass's totals and item cursors, and a delete on
 * "delete" forwards the where clause to onItemDelete. Insert, update and every unmatched URI throw
 * UnsupportedOperationException. Paths are registered in onCreate, so nothing matches until it has
 * run with a non-empty authority.
 */
package com.htc.sdcardwizard;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

public abstract class CleanerProvider extends ContentProvider
{
    /**
     * The matcher is static, so it is shared by every subclass instance in the process, and each
     * onCreate adds its own authority's paths. It maps codes 0 to info, 1 to get and 2 to delete.
     */
    private static UriMatcher uriMatcher = new UriMatcher(-1);

    protected abstract String getAuthority();

    protected abstract Cursor getTotalInfo();

    protected abstract Cursor getAllItems();

    protected abstract int onItemDelete(String where, String[] whereArgs);

    private static void addUris(String authority)
    {
        uriMatcher.addURI(authority, "info", 0);
        uriMatcher.addURI(authority, "get", 1);
        uriMatcher.addURI(authority, "delete", 2);
    }

    @Override
    public boolean onCreate()
    {
        String authority = getAuthority();
        boolean result = false;
        // An empty or null authority returns false and registers nothing, so every later query and
        // delete throws.
        if (!TextUtils.isEmpty(authority)) {
            result = true;
            addUris(authority);
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        Cursor c = null;
        // Projection, selection, arguments and sort order are ignored, and the subclass cursor is
        // returned as is.
        int type = uriMatcher.match(uri);
        switch (type) {
        case 0:
            c = getTotalInfo();
            break;
        case 1:
            c = getAllItems();
            break;
        default:
            throw new UnsupportedOperationException();
        }

        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs)
    {
        int type = uriMatcher.match(uri);
        switch (type) {
        case 2: return onItemDelete(where, whereArgs);
        default: throw new UnsupportedOperationException();
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri)
    {
        // No MIME type is reported for any URI.
        return null;
    }
}
