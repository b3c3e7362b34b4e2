package com.htc.guide.sync;

import android.view.View;

/**
 * Test screen button that resets the UUID and clears feedback data.
 */
class ResetUuidClickListener implements View.OnClickListener {
    final SyncTestActivity activity;
    ResetUuidClickListener(SyncTestActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        // true here, versus false in ClearDataClickListener, which only clears data.
        SyncUtils.resetFeedbackData(activity, true);
        SyncTestActivity.appendLog(activity, "reset UUID & clear data completed!");
    }
}
