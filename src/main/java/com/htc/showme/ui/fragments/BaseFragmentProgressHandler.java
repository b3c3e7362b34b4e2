/*
 * Drives a fragment's progress dialog from handler messages: what code 4 shows it and schedules
 * code 5 one minute later, and code 5 hides it. Messages that arrive when the fragment has no
 * activity are dropped.
 */
package com.htc.showme.ui.fragments;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

class BaseFragmentProgressHandler extends Handler {

    final BaseFragmentEx fragment;

    BaseFragmentProgressHandler(BaseFragmentEx fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            switch (msg.what) {
                case 4:
                    if (!activity.isFinishing()) {
                        fragment.showProgressDialog(activity);
                        fragment.mHandler.sendEmptyMessageDelayed(5, 60000L);
                    }
                    break;
                case 5:
                    if (!activity.isFinishing()) {
                        fragment.hideProgressDialog();
                    }
                    // This runs even when the activity is finishing, so a dialog hidden early also
                    // cancels its pending one-minute timeout.
                    fragment.mHandler.removeMessages(5);
                    break;
                default:
                    break;
            }
        }
    }
}
