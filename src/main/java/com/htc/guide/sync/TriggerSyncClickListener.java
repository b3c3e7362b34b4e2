/*
 * Requests a sync through SyncUtils when its button is clicked and then appends a line to the test
 * activity's log.
 */
package com.htc.guide.sync;

import android.view.View;

class TriggerSyncClickListener implements View.OnClickListener {
    final SyncTestActivity activity;
    TriggerSyncClickListener(SyncTestActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        SyncUtils.triggerSync();
        activity.appendLog("trigger sync!");
    }

}
