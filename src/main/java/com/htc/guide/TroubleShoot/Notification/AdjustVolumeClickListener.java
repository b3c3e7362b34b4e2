/*
 * Click handler for an AdjustVolumeActivity view: every click, whichever view fired it, passes
 * that activity's mContext to HtcUtil.LaunchAdustVolume.
 */
package com.htc.guide.TroubleShoot.Notification;

import android.view.View;

import com.htc.guide.util.HtcUtil;

class AdjustVolumeClickListener implements View.OnClickListener {
    final AdjustVolumeActivity activity;

    AdjustVolumeClickListener(AdjustVolumeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HtcUtil.LaunchAdustVolume(activity.mContext);
    }
}
