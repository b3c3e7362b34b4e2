/*
 * Starts whichever activity class name the owning StartTestActivity received under
 * BaseInfoActivity.KEY_TARGET, so whoever launched that screen chooses the target. setClassName
 * takes the package from the activity, so the named class must belong to this app.
 */
package com.htc.guide.TroubleShoot;

import android.content.Intent;
import android.view.View;

class StartTestClickListener implements View.OnClickListener {
    final StartTestActivity activity;

    StartTestClickListener(StartTestActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        String className = activity.getIntent().getStringExtra(BaseInfoActivity.KEY_TARGET);
        Intent intent = new Intent();
        intent.setClassName(activity, className);
        activity.startActivity(intent);
    }
}
