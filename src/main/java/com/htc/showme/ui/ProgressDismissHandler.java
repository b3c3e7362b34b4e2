/*
 * Closes MainPage's clearing-progress dialog when any message arrives. If the current fragment is
 * a HowtosFragment, it then refreshes that fragment's update UI. The page's clearProgressDialog
 * field is the shared state, read and reset here.
 */
package com.htc.showme.ui;

import android.os.Handler;
import android.os.Message;

import com.htc.showme.ui.fragments.BaseFragment;
import com.htc.showme.ui.fragments.HowtosFragment;
import com.htc.showme.utils.SMLog;

class ProgressDismissHandler extends Handler {
    final MainPage page;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates it, so
     * handleMessage runs there.
     */
    ProgressDismissHandler(MainPage page) {
        this.page = page;
    }
    
    @Override
    public void handleMessage(final Message msg) {
        if (page.clearProgressDialog != null && page.clearProgressDialog.isShowing()) {
            SMLog.i(MainPage.TAG, "dismissDialog() DIALOG_CLEAR_PROGRESS");
            page.clearProgressDialog.dismiss();
            // Setting the field to null makes any later message do nothing until a new dialog is
            // assigned.
            page.clearProgressDialog = null;
            BaseFragment fragment = (BaseFragment) page.getCurrentFragment();
            if (fragment != null  && fragment instanceof HowtosFragment) {
                ((HowtosFragment)fragment).refreshUpdateUiOnUIThread();
            }
        }
    }
};
