/*
 * Appends the stored last sync id and the UUID, both read through SyncUtils, to the test
 * activity's log when its button is clicked.
 */
package com.htc.guide.sync;

import android.view.View;

class ShowSyncStatusClickListener implements View.OnClickListener {
    final SyncTestActivity activity;
    ShowSyncStatusClickListener(SyncTestActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.appendLog("getLastSyncId:" + SyncUtils.getLastSyncId(activity));
        activity.appendLog("getUuId:" + SyncUtils.getUuid(activity));
    }
}
