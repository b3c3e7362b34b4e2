package com.htc.guide.sync;

import android.view.View;

/**
 * Test screen button that clears the synced feedback data but keeps the UUID and unsent rows.
 */
class ResetUuidClickListener implements View.OnClickListener {
    final SyncTestActivity activity;
    ResetUuidClickListener(SyncTestActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        // true here, versus false in ClearDataClickListener, which also resets the UUID.
        SyncUtils.resetFeedbackData(activity, true);
        activity.appendLog("clear data!");
    }
}
