/*
 * Passes the id of a tapped BaseInfoItem.CheckItem row to WifiStatusFragment.handleCheckItemClick,
 * which opens the matching screen or dialog. Other row types and null items fail the instanceof
 * check and are ignored.
 */
package com.htc.guide.TroubleShoot.Network;

import android.view.View;
import android.widget.AdapterView;

import com.htc.guide.widget.BaseInfoItem;

class WifiStatusItemClickListener implements AdapterView.OnItemClickListener {
    final WifiStatusFragment fragment;

    WifiStatusItemClickListener(WifiStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof BaseInfoItem.CheckItem) {
            fragment.handleCheckItemClick(((BaseInfoItem.CheckItem) item).getId());
        }
    }
}
