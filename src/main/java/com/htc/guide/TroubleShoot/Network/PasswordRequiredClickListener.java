/*
 * Handles the launch-browser button of PasswordRequiredActivity by opening a fixed web page
 * through HtcUtil.goToWebBrowser, with the stored activity as context.
 */
package com.htc.guide.TroubleShoot.Network;

import android.view.View;

import com.htc.guide.util.HtcUtil;

class PasswordRequiredClickListener implements View.OnClickListener {
    final PasswordRequiredActivity activity;

    PasswordRequiredClickListener(PasswordRequiredActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HtcUtil.goToWebBrowser(activity, "https://www.google.com");
    }
}
