/*
 * Item-click handler for the VibrationSettingActivity list. It takes the adapter item at the
 * tapped position and, only when it is a BaseInfoItem.CheckItem, calls activity.doCheckItemClick
 * with its id; other item types are ignored.
 */
package com.htc.guide.TroubleShoot.Notification;

import android.view.View;
import android.widget.AdapterView;

import com.htc.guide.widget.BaseInfoItem;

class VibrationSettingItemClickListener implements AdapterView.OnItemClickListener {

    final VibrationSettingActivity activity;

    VibrationSettingItemClickListener(VibrationSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof BaseInfoItem.CheckItem) {
            int checkItemId = ((BaseInfoItem.CheckItem) item).getId();
            activity.doCheckItemClick(checkItemId);
        }
    }

}
