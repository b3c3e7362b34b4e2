/*
 * Any message, whatever its what code, closes the clear-progress dialog if it is showing. For a
 * HowtosFragmentEx it then refreshes the update UI and, when the shared
 * needToDownloadAfterCleanHowto flag is set, starts the howto download.
 */
package com.htc.showme.ui.fragments;

import android.os.Handler;
import android.os.Message;

import com.htc.showme.utils.SMLog;

class ClearProgressHandler extends Handler {
	final BaseFragmentEx fragment;

	ClearProgressHandler(BaseFragmentEx fragmentEx) {
		fragment = fragmentEx;
	}

	@Override
	public void handleMessage(Message msg) {
		if (fragment.mClearProgressDialog != null && fragment.mClearProgressDialog.isShowing()) {
			SMLog.i(BaseFragmentEx.LOG_TAG, "dismissDialog() DIALOG_CLEAR_PROGRESS");
			fragment.mClearProgressDialog.dismiss();
			// Nulling the field makes a repeated message do nothing, because this block runs only
			// while a showing dialog is held.
			fragment.mClearProgressDialog = null;
			if (fragment instanceof HowtosFragmentEx) {
				((HowtosFragmentEx) fragment).refreshUpdateUiOnUIThread();
				if (BaseFragmentEx.needToDownloadAfterCleanHowto) {
					SMLog.i(BaseFragmentEx.LOG_TAG, "[ClearFinish] Need to download after clear howtos");
					((HowtosFragmentEx) fragment).downloadHowtos();
					BaseFragmentEx.needToDownloadAfterCleanHowto = false;
				}
			}
		}
	}
}
