/*
 * Turns a tap in the home list into an id for HomeFragment.doItemClick: the tapped adapter item is
 * checked against the one-line and two-line row types, and its id is read.
 */
package com.htc.guide;

import android.view.View;
import android.widget.AdapterView;

import com.htc.guide.widget.HtcCareItem;

class HomeItemClickListener implements AdapterView.OnItemClickListener {
    final HomeFragment fragment;

    HomeItemClickListener(HomeFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Stays -1 when the item is null or of another class, and -1 is still passed on to
        // doItemClick.
        int ID = -1;
        if (item instanceof HtcCareItem.OneLineDarkItem) {
            HtcCareItem.OneLineDarkItem oneLine = (HtcCareItem.OneLineDarkItem) item;
            ID = oneLine.getId();
        } else if (item instanceof HtcCareItem.TwoLineDarkItem) {
            HtcCareItem.TwoLineDarkItem twoLine = (HtcCareItem.TwoLineDarkItem) item;
            ID = twoLine.getId();
        }
        fragment.doItemClick(ID);
    }
}
