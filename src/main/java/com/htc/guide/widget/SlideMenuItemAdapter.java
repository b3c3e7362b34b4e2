/*
 * ArrayAdapter that shows each MenuItem as a two-line list row, with the title on top and the
 * description below. Every position reports TYPE_MENU_ITEM, so the list must hold only MenuItem
 * instances. Since there is a single layout, any recycled row can be rebound directly.
 */
package com.htc.guide.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.htc.guide.R;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;

import java.util.ArrayList;

public class SlideMenuItemAdapter extends ArrayAdapter<Object> {

    private static int layoutResId = R.layout.common_listitem_2text;

    public SlideMenuItemAdapter(Context context, ArrayList<Object> list) {
        super(context, layoutResId, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);

        // A row is inflated only when no recycled one is offered; attach false leaves adding it to
        // the list view.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutResId, parent, false);
        }

        switch (viewType) {
            case SlideMenuItem.TYPE_MENU_ITEM:
                SlideMenuItem.MenuItem menuItem = (SlideMenuItem.MenuItem) getItem(position);

                HtcListItem item = (HtcListItem) convertView.findViewById(R.id.list_item);

                HtcListItem2LineText itemText = (HtcListItem2LineText) convertView.findViewById(R.id.text1);
                itemText.setPrimaryText(menuItem.getTitle());
                itemText.setSecondaryText(menuItem.getDescription());
                // Lets long descriptions wrap over several lines.
                itemText.setSecondaryTextSingleLine(false);

                break;
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // A single type, so all recycled rows share the same layout.
        return SlideMenuItem.TYPE_TOTAL_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return SlideMenuItem.TYPE_MENU_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}
