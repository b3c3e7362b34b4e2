/*
 * Feeds search suggestion results into CustomSearchActivity. It builds a CursorLoader for the
 * activity's current mQuery, hands each finished cursor to mCursorAdapter and refreshes the empty
 * view. It relies on the activity's mQuery, mCursorAdapter and updateEmptyView being set before
 * the loader starts.
 */
package com.htc.showme.ui;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.htc.showme.provider.Provider;

class SearchLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    final CustomSearchActivity activity;
    
    SearchLoaderCallbacks(CustomSearchActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        updateSearchResults(loader, data);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = Uri.withAppendedPath(Provider.CONTENT_URI, "search_suggest_query");
        // The query is encoded as one path segment, so "wi fi/x" becomes "wi%20fi%2Fx" and a slash
        // cannot split it into extra segments.
        uri = Uri.withAppendedPath(uri, Uri.encode(activity.mQuery));

        final CursorLoader cl = new CursorLoader(activity, uri, null,
                null, null, null);

        return cl;
    }

    public void updateSearchResults(Loader<Cursor> loader, Cursor data) {
        // If the query was cleared before loading finished, the result is discarded. changeCursor
        // closes any cursor it replaces.
        final Cursor newData = (activity.mQuery == null || "".equals(activity.mQuery))?null:data;
        activity.mCursorAdapter.changeCursor(newData);
        activity.updateEmptyView();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // swapCursor returns the old cursor without closing it, leaving the loader to close the
        // cursor it owns.
        activity.mCursorAdapter.swapCursor(null);
    }
}
