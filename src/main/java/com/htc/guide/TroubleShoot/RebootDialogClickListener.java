/*
 * Click listener that, on any click, hands its CheckApplicationUsage to HtcUtil.showRebootDialog,
 * ignoring which view was clicked.
 */
package com.htc.guide.TroubleShoot;

import android.view.View;

import com.htc.guide.util.HtcUtil;

class RebootDialogClickListener implements View.OnClickListener{

    final CheckApplicationUsage usage;

    RebootDialogClickListener(CheckApplicationUsage usage) {
        this.usage = usage;
    }

    @Override
    public void onClick(View view) {
        HtcUtil.showRebootDialog(this.usage);
    }
}
