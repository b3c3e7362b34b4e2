/*
 * Click listener that closes the sync settings screen; SyncPreference attaches it to the action
 * bar's back-up button.
 */
package com.htc.showme.sync;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final SyncPreference preference;

    FinishClickListener(SyncPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(View v) {
        preference.finish();
    }
}
