/*
 * Shows and removes the activity's managed dialog with id 5 from handler messages: code 4 shows it
 * and queues code 5 after 60000 ms, and code 5 removes it. Nothing happens once the pager fragment
 * has lost its activity.
 */
package com.htc.showme.ui.fragments;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

class PagerFragmentHandler extends Handler {

    final HtcPagerFragmentEx pagerFragment;

    PagerFragmentHandler(HtcPagerFragmentEx pagerFragment) {
        this.pagerFragment = pagerFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = pagerFragment.getActivity();
        if (activity != null) {
            switch (msg.what) {
                case 4:
                    if (!activity.isFinishing()) {
                        activity.showDialog(5);
                        pagerFragment.handler.sendEmptyMessageDelayed(5, 60000L);
                    }
                    break;
                case 5:
                    if (!activity.isFinishing()) {
                        activity.removeDialog(5);
                    }
                    // Dropping queued code 5 messages cancels the timeout when the dialog was
                    // removed early.
                    pagerFragment.handler.removeMessages(5);
                    break;
                default:
                    break;
            }
        }
    }
}
