package com.htc.guide.sync;

import android.view.View;

/**
 * Test screen button that clears feedback data but keeps the UUID.
 */
class ClearDataClickListener implements View.OnClickListener {
    final SyncTestActivity activity;
    ClearDataClickListener(SyncTestActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        // false here, versus true in ResetUuidClickListener, where the log also reports a UUID
        // reset.
        SyncUtils.resetFeedbackData(activity, false);
        SyncTestActivity.appendLog(activity, "clear data!");
    }
}
