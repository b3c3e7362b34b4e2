/*
 * Dialog button handler for NotificationFragment: any button it is attached to, whatever its which
 * value, calls HtcUtil.goToDNDSetting with the fragment's current activity.
 */
package com.htc.guide.TroubleShoot.Notification;

import android.content.DialogInterface;

import com.htc.guide.util.HtcUtil;

class DndSettingClickListener implements DialogInterface.OnClickListener {
    final NotificationFragment fragment;

    DndSettingClickListener(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        HtcUtil.goToDNDSetting(fragment.getActivity());
    }
}
