package com.htc.guide.sync;

import android.view.View;

/**
 * Test screen button that clears all feedback data and resets the UUID.
 */
class ClearDataClickListener implements View.OnClickListener {
    final SyncTestActivity activity;
    ClearDataClickListener(SyncTestActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        // false here, versus true in ResetUuidClickListener, which keeps the UUID.
        SyncUtils.resetFeedbackData(activity, false);
        activity.appendLog("reset UUID & clear data completed!");
    }
}
