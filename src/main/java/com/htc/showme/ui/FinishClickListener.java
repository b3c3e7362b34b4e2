package com.htc.showme.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    FinishClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The action bar's back-up arrow closes the settings page.
        activity.finish();
    }
}
