/*
 * Requests a sync cancel through SyncUtils when its button is clicked, then appends a line to the
 * test activity's log.
 */
package com.htc.guide.sync;

import android.view.View;

class CancelSyncClickListener implements View.OnClickListener {
    final SyncTestActivity activity;
    CancelSyncClickListener(SyncTestActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        SyncUtils.cancelSync();
        activity.appendLog("cancel sync!");
    }
}
