/*
 * Click listener that, on any click, hands its PowerSaverActivity to
 * HtcUtil.goToPowerSaverSetting; the clicked view is not used.
 */
package com.htc.guide.TroubleShoot;

import android.view.View;

import com.htc.guide.util.HtcUtil;

class PowerSaverSettingClickListener implements View.OnClickListener {

    final PowerSaverActivity activity;

    PowerSaverSettingClickListener(PowerSaverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        HtcUtil.goToPowerSaverSetting(this.activity);
    }
}
