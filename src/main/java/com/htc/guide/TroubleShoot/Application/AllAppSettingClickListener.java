/*
 * Button listener that keeps the owning AllAppSettingActivity and, on each click, passes it to the
 * utility helper that opens the all-apps settings screen.
 */
package com.htc.guide.TroubleShoot.Application;

import android.view.View;

import com.htc.guide.util.HtcUtil;

class AllAppSettingClickListener implements View.OnClickListener {
    final AllAppSettingActivity activity;

    AllAppSettingClickListener(AllAppSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HtcUtil.goToAllAppSetting(activity);
    }
}
