/*
 * Opens CheckInfoActivity for a tapped trouble row and ignores rows of any other type. The extras
 * carry the row id as start_fragment, its title as check_info_item_name, and the activity's
 * category title as category_name. ApplicationErrorFragment reads check_info_item_name back as its
 * title text, so that key must stay the same in both places.
 */
package com.htc.guide.TroubleShoot;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.htc.guide.widget.HtcCareItem;

class TroubleItemClickListener implements AdapterView.OnItemClickListener {
    final TroubleListActivity activity;

    TroubleItemClickListener(TroubleListActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
        Object item = adapter.getItemAtPosition(position);
        if (item instanceof HtcCareItem.TroubleItem) {
            final Intent intent = new Intent();
            HtcCareItem.TroubleItem troubleItem = (HtcCareItem.TroubleItem) item;
            intent.putExtra("start_fragment", troubleItem.getId());
            intent.putExtra("check_info_item_name", troubleItem.getTitle());
            intent.putExtra("category_name", activity.getCategoryTitle());
            intent.setClassName(activity, CheckInfoActivity.class.getName());
            activity.startActivity(intent);
        }
    }
}
