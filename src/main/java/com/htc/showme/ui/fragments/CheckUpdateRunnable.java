/*
 * Moves work onto the UI thread of the shared BaseFragmentEx activity, where RequestSyncRunnable
 * requests a forced sync.
 */
package com.htc.showme.ui.fragments;

class CheckUpdateRunnable implements Runnable {
	final BaseFragmentEx fragment;
	CheckUpdateRunnable(BaseFragmentEx baseFragmentEx) {
		fragment = baseFragmentEx;
	}

	public void run() {
		BaseFragmentEx.mActivity.runOnUiThread(new RequestSyncRunnable(this));
	}
}
