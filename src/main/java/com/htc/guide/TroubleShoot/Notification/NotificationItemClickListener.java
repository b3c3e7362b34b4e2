/*
 * Item-click handler for the NotificationFragment check list. It fetches the adapter item at the
 * tapped position and forwards its id to fragment.handleCheckItemClick only if it is a
 * BaseInfoItem.CheckItem; taps on other item types do nothing.
 */
package com.htc.guide.TroubleShoot.Notification;

import android.view.View;
import android.widget.AdapterView;

import com.htc.guide.widget.BaseInfoItem;

class NotificationItemClickListener implements AdapterView.OnItemClickListener {

    final NotificationFragment fragment;

    NotificationItemClickListener(final NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final Object item = parent.getItemAtPosition(position);
        if (item instanceof BaseInfoItem.CheckItem) {
            final int checkItemId = ((BaseInfoItem.CheckItem) item).getId();
            fragment.handleCheckItemClick(checkItemId);
        }
    }
}
