/*
 * Button listener that keeps its PreferredNetworkActivity and, on each click, asks the utility
 * helper to show the network mode dialog over it.
 */
package com.htc.guide.TroubleShoot;

import android.view.View;

import com.htc.guide.util.HtcUtil;

class NetworkModeClickListener implements View.OnClickListener {
    final PreferredNetworkActivity activity;

    NetworkModeClickListener(PreferredNetworkActivity activity) {
        this.activity = activity;
    }

    public void onClick(View arg0) {
        HtcUtil.showNetworkModeDialog(activity);
    }
}
