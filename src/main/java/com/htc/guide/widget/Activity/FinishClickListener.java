/*
 * Finishes the given HtcStyleActivity on click. HtcStyleActivity.setupActionBar attaches it to the
 * action bar's back/up control.
 */
package com.htc.guide.widget.Activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final HtcStyleActivity activity;


    FinishClickListener(HtcStyleActivity target)
    {
        activity = target;
    }


    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
