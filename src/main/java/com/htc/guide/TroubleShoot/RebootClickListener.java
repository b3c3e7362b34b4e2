/*
 * Button listener that shows the reboot dialog over the owning RestartActivity each time it is
 * clicked.
 */
package com.htc.guide.TroubleShoot;

import android.view.View;

import com.htc.guide.util.HtcUtil;

class RebootClickListener implements View.OnClickListener {
    final RestartActivity activity;

    RebootClickListener(RestartActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        HtcUtil.showRebootDialog(activity);
    }
}
