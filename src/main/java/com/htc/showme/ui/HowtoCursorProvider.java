/*
 * Supplies the how-to content URI and a cursor over its rows whose type is 3 or 4, sorted by
 * ascending _id, for use by a CursorItemLinkedList.
 */
package com.htc.showme.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.htc.showme.provider.Provider;
import com.htc.showme.ui.more.CursorItemLinkedList;

final class HowtoCursorProvider implements CursorItemLinkedList.CursorProvider {

    @Override
    public Uri getLinkedCursorUri() {
        return Provider.Howto.CONTENT_URI;
    }

    @Override
    public Cursor getLinkedCursor(Context context) {
        // Uses the adapter's PROJECTION so the columns match what that adapter reads. The resolver
        // may return null.
        return context.getContentResolver().query(
                Provider.Howto.CONTENT_URI, HowToExpandableListAdapter.PROJECTION,
                        "(type = 3 OR type = 4)", null, "_id");
    }
}
