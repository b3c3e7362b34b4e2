// Stand-in for the common-controls data action picker: a text showing a phone number, email or
// address, with the popup list of actions for it (the in-tree ActionItemClickListener runs them)
// and the contact lookups (the in-tree DataIdLoader and ContactIdLoader) that find its contact.
package com.htc.lib1.cc.widget.dataactionpicker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.htc.lib1.cc.widget.ListPopupWindow;

import java.util.ArrayList;

public class DataActionPicker extends TextView {
    public enum DataType {
        PHONE_NUMBER, EMAIL, ADDRESS
    }

    /** One row of the popup: an action code and its label. */
    public static class ActionItem {
        public final int action;
        public final CharSequence label;

        public ActionItem(int action, CharSequence label) {
            this.action = action;
            this.label = label;
        }

        @Override
        public String toString() {
            return String.valueOf(label);
        }
    }

    public interface OnClickActionListener {
        /** Returns true when the listener handled the action itself. */
        boolean onClickAction(int action);
    }

    /**
     * Looks up the first row of a content query in the background and hands it to onPostExecute
     * as ContentValues, or null when there is none.
     */
    abstract class DataActionQueryHandler extends AsyncTask<Uri, Void, Object> {
        @Override
        protected Object doInBackground(Uri... uris) {
            Cursor cursor = context.getContentResolver().query(uris[0], null, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                return values;
            } finally {
                cursor.close();
            }
        }
    }

    final Context context;
    long contactId;
    String displayName;
    DataType dataType = DataType.PHONE_NUMBER;
    CharSequence dataText;
    ListPopupWindow popup;
    ArrayAdapter<ActionItem> adapter;
    OnClickActionListener actionListener;

    public DataActionPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        adapter = new ArrayAdapter<ActionItem>(context, android.R.layout.simple_list_item_1, new ArrayList<ActionItem>());
    }

    /** The address part of an email entry such as "Name <a@b.c>"; the text itself if none is found. */
    public static String toEmailAddress(String data) {
        ArrayList<RecipientEntry> entries = RecipientEntry.parse(data);
        return entries.isEmpty() ? data : entries.get(0).address;
    }

    /** The contact row: open the known contact, or add the data to the contacts. */
    ActionItem getContactActions(long contactId) {
        return new ActionItem(1280, contactId > 0 ? "View contact" : "Add to contacts");
    }

    /** Puts the item in place of the popup row with this action code. */
    void updateAction(int action, ActionItem item) {
        for (int i = 0; i < adapter.getCount(); i++) {
            ActionItem old = adapter.getItem(i);
            if (old.action == action) {
                adapter.setNotifyOnChange(false);
                adapter.remove(old);
                adapter.insert(item, i);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
