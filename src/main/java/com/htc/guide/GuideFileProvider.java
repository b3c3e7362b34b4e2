/*
 * Exposes the app's packaged assets through content URIs under the "com.htc.guide" authority.
 * getType recognizes only AudioTestFile/<name> URIs and reports them as audio. openAssetFile opens
 * the last URI segment as an asset name for any URI. Insert, update and delete throw, and query
 * returns null.
 */
package com.htc.guide;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

public class GuideFileProvider extends ContentProvider {

    public static final String AUTHORITY = "com.htc.guide";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    protected UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public int delete(Uri uri, String selection,
            String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public String getType(Uri uri) {
        // Only paths matched in onCreate have a type; any other URI throws instead of returning
        // null.
        switch(mUriMatcher.match(uri)) {
        case 1:
            return "audio/*";
        default:
            throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public boolean onCreate() {
        mUriMatcher.addURI(AUTHORITY, "AudioTestFile/*", 1);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        AssetManager am = getContext().getAssets();
        String audioTestFilePath = uri.getLastPathSegment();
        if (audioTestFilePath == null) throw new FileNotFoundException();
        AssetFileDescriptor afd = null;
        try {
            // AssetManager.openFd fails on assets stored compressed in the package. That failure,
            // like a missing asset, becomes a FileNotFoundException.
            afd = am.openFd(audioTestFilePath);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return afd;
    }

}
