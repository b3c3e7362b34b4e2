/*
 * Forwards taps on the repair list to RepairFragment.onItemClicked, passing the tapped item's own
 * id rather than its row position or the row id argument.
 */
package com.htc.guide.Repair;

import android.view.View;
import android.widget.AdapterView;

import com.htc.guide.widget.HtcCareItem;

class RepairItemClickListener implements AdapterView.OnItemClickListener {

    final RepairFragment fragment;

    RepairItemClickListener(RepairFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        // Rows of any other type are ignored, and no call is made.
        if (obj instanceof HtcCareItem.TwoLineItem) {
            HtcCareItem.TwoLineItem item = (HtcCareItem.TwoLineItem) obj;
            fragment.onItemClicked(item.getId());
        }
    }

}
