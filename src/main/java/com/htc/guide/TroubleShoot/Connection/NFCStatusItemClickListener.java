/*
 * Forwards list clicks to the NFC status fragment, where the clicked check item's id selects the
 * action in onCheckItemClick.
 */
package com.htc.guide.TroubleShoot.Connection;

import android.view.View;
import android.widget.AdapterView;

import com.htc.guide.widget.BaseInfoItem;

class NFCStatusItemClickListener implements
        AdapterView.OnItemClickListener {
    final NFCStatusFragment fragment;

    NFCStatusItemClickListener(NFCStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Object obj = adapterView.getItemAtPosition(position);
        // Rows that are not a CheckItem are ignored.
        if (obj instanceof BaseInfoItem.CheckItem) {
            BaseInfoItem.CheckItem item = (BaseInfoItem.CheckItem)obj;
            fragment.onCheckItemClick(item.getId());
        }
    }
}
