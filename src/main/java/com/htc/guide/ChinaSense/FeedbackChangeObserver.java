/*
 * Refreshes MyFeedbackFragment's list when feedback content changes. The fragment's
 * mIsdataProcessing flag is raised here and cleared when the fragment's query handler finishes
 * token 1. As a result, changes that arrive mid-query start no second query.
 */
package com.htc.guide.ChinaSense;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

class FeedbackChangeObserver extends ContentObserver {
    final MyFeedbackFragment fragment;
    
    FeedbackChangeObserver(final MyFeedbackFragment f, Handler handler) {
        super(handler);
        fragment = f;
    }

    @Override
    public void onChange(final boolean selfChange) {

        Log.v("MyFeedbackFragment", "feedback onChange, mIsdataProcessing >>" + fragment.mIsdataProcessing);
        if (!fragment.mIsdataProcessing) {
            fragment.mIsdataProcessing = true;
            fragment.queryFeedbackList();
        }
    }
}
