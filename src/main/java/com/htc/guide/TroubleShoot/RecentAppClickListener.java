/*
 * Starts a new KeyEventThread on each click, so the app-switch key is sent off the main thread.
 */
package com.htc.guide.TroubleShoot;

import android.view.View;

class RecentAppClickListener implements View.OnClickListener {
    final RecentAppActivity activity;

    RecentAppClickListener(RecentAppActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        KeyEventThread aim = new KeyEventThread(this);
        aim.start();
    }
}
