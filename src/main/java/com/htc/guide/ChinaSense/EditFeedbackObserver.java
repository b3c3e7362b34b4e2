/*
 * Re-queries the activity's existing feedback data when the observed content changes, on the
 * thread of the Handler passed in. The activity's isDataLoading flag gates this: while it is true,
 * further notifications are dropped, so a burst of changes leads to one reQuery.
 */
package com.htc.guide.ChinaSense;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

class EditFeedbackObserver extends ContentObserver {
    final EditFeedbackActivity activity;

    EditFeedbackObserver(final EditFeedbackActivity e, final Handler h) {
        super(h);
        activity = e;
    }

    @Override
    public void onChange(final boolean selfChange) {

        Log.v("EditFeedbackActivity", "feedback onChange, mIsdataProcessing >>"
                + activity.isDataLoading);
        if (!activity.isDataLoading) {
            // The flag is raised even when existingFeedbackData is null, so later notifications
            // are ignored until something resets it.
            activity.isDataLoading = true;
            
            if(activity.existingFeedbackData != null) {
                activity.existingFeedbackData.reQuery();
            }
        }
    }
}
