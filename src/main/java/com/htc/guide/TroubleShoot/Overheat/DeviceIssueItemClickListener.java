/*
 * Item-click handler for the DeviceIssueFragment list. It reads the adapter item at the tapped
 * position, and only a BaseInfoItem.CheckItem has its id forwarded to fragment.doCheckItemClick;
 * anything else is skipped.
 */
package com.htc.guide.TroubleShoot.Overheat;

import android.view.View;
import android.widget.AdapterView;

import com.htc.guide.widget.BaseInfoItem;

class DeviceIssueItemClickListener implements AdapterView.OnItemClickListener {
    final DeviceIssueFragment fragment;

    DeviceIssueItemClickListener(final DeviceIssueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        final Object item = parent.getItemAtPosition(position);

        if (item instanceof BaseInfoItem.CheckItem) {
            final int checkItemId = ((BaseInfoItem.CheckItem) item).getId();
            fragment.doCheckItemClick(checkItemId);
        }
    }
}
