/*
 * Click listener that, on any click, hands its CheckApplicationUsage to
 * HtcUtil.goToPowerUsageActivity, ignoring which view was clicked.
 */
package com.htc.guide.TroubleShoot;

import android.view.View;

import com.htc.guide.util.HtcUtil;

class PowerUsageClickListener implements View.OnClickListener {

    final CheckApplicationUsage usage;

    PowerUsageClickListener(CheckApplicationUsage usage) {
        this.usage = usage;
    }

    @Override
    public void onClick(View view) {
        HtcUtil.goToPowerUsageActivity(this.usage);
    }
}
