/*
 * Turns search-suggestion cursor rows into list rows of two kinds: a single-text row, or a title
 * plus icon row when suggest_icon_1 is present and non-empty. getItemViewType and getItem read
 * another row by moving the shared cursor and then moving it back, so the current binding position
 * is not disturbed. The static getItem(Cursor) turns a row into {intent action, data uri}, which
 * Search uses to open results.
 */
package com.htc.showme.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcListItemSingleText;
import com.htc.showme.R;
import com.htc.showme.utils.Utils;

public class SearchCursorAdapter extends CursorAdapter {
    /**
     * View type ids must stay below getViewTypeCount, which is 2.
     */
    private static int VIEW_TYPE_TEXT = 0;
    private static int VIEW_TYPE_ICON = 1;

    private LayoutInflater mInflater;
    Activity activity;

    public SearchCursorAdapter(Activity act, Cursor cursor) {
        super(act, cursor, true);
        activity = act;
        mInflater = LayoutInflater.from(act);
    }

    @Override
    public Object getItem(int position) {
        final String[] data;
        Cursor cursor = getCursor();
        // Remembered so the cursor can be returned here after reading the requested row.
        final int currentCursorPos = cursor.getPosition();
        if (cursor.moveToPosition(position)) {
            data = getItem(cursor);
            cursor.moveToPosition(currentCursorPos);
        } else {
            // An unreachable position yields two nulls rather than null, so callers can index the
            // array without a null check.
            data = new String[2]; // non-null
        }
        return data;
    }

    /**
     * Reads the intent action and the intent data of the current row of the passed cursor.
     * @param cursor
     * @return an array containing the intent action and the intent data.
     */
    public static String[] getItem(Cursor cursor) {
        final String[] data = new String[2];
        data[0] = Utils.getString(cursor, "suggest_intent_action");
        String dataStr = Utils.getString(cursor, "suggest_intent_data");
        String dataId = Utils.getString(cursor, "suggest_intent_data_id");
        Uri dataUri = Uri.parse(dataStr);
        if (dataId != null) {
            dataUri = Uri.withAppendedPath(dataUri, dataId);
        }
        data[1] = dataUri.toString();
        return data;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String title = Utils.getString(cursor, "suggest_text_1");
        // The view type is computed the same way as in newView, so the tag holds the matching
        // holder class for this cast.
        if (getViewType(cursor) == VIEW_TYPE_TEXT) {
            TextViewHolder holder = (TextViewHolder) view.getTag();
            holder.textView.setText(title);
        } else {
            String imageUrl;
            IconViewHolder holder = (IconViewHolder) view.getTag();
            holder.titleView.setText(title);
            imageUrl = Utils.getString(cursor, "suggest_icon_1");
            // The icon column holds a uri string, which the ImageView loads.
            holder.iconView.setImageURI(Uri.parse(imageUrl));
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view;
        if (getViewType(cursor) == VIEW_TYPE_TEXT) {
            view = mInflater.inflate(R.layout.common_htc_list_item_1text, parent, false);
            TextViewHolder holder = new TextViewHolder();
            holder.textView = (HtcListItemSingleText) view.findViewById(R.id.text);
            view.setTag(holder);
        } else {
            view = mInflater.inflate(R.layout.specific_showme_list_item, parent, false);
            IconViewHolder holder = new IconViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.showme_list_item_title);
            holder.iconView = (ImageView) view.findViewById(R.id.showme_list_item_icon);
            holder.controlView = (ImageView) view.findViewById(R.id.showme_list_item_icon_control);
            view.setTag(holder);
        }

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = VIEW_TYPE_TEXT;
        Cursor cursor = getCursor();
        final int currentCursorPos = cursor.getPosition();
        if (cursor.moveToPosition(position)) {
            viewType = getViewType(cursor);
            cursor.moveToPosition(currentCursorPos);
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * A row shows an icon only when the suggest_icon_1 column exists and holds a non-empty value.
     * A missing column, null or "" all give the text layout.
     */
    private int getViewType(Cursor cursor) {
        int res = VIEW_TYPE_ICON;
        int idx = cursor.getColumnIndex("suggest_icon_1");
        if (idx < 0) {
            res = VIEW_TYPE_TEXT;
        } else {
            String iconId = cursor.getString(idx);
            if (iconId == null || iconId.isEmpty()) {
                res = VIEW_TYPE_TEXT;
            }
        }
        return res;
    }

    class TextViewHolder {
        HtcListItemSingleText textView;
    }

    class IconViewHolder {
        TextView titleView;
        ImageView iconView;
        ImageView controlView;
    }

}
