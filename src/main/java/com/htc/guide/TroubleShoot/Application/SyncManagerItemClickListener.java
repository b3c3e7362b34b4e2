/*
 * Turns a tap on the sync manager list into a call to the fragment's doCheckItemClick with the
 * tapped row's id. Any other row type fails the instanceof test and is ignored, so only check
 * items lead anywhere.
 */
package com.htc.guide.TroubleShoot.Application;

import android.view.View;
import android.widget.AdapterView;

import com.htc.guide.widget.BaseInfoItem;

class SyncManagerItemClickListener implements AdapterView.OnItemClickListener {
    final SyncManagerStatusFragment fragment;

    SyncManagerItemClickListener(SyncManagerStatusFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
        final Object item = adapter.getItemAtPosition(position);
        if (item instanceof BaseInfoItem.CheckItem) {
            BaseInfoItem.CheckItem checkitem = (BaseInfoItem.CheckItem) item;
            fragment.doCheckItemClick(checkitem.getId());
        }
    }
}
