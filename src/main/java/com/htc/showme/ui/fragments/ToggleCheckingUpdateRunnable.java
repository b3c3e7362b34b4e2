/*
 * Simulates an update check on the calling thread. It sets the shared checking flag and refreshes,
 * waits one second, records the current time as the fake last-check date, then clears the flag and
 * refreshes again.
 */
package com.htc.showme.ui.fragments;

import com.htc.showme.update.UpdateManager;

class ToggleCheckingUpdateRunnable implements Runnable {
	final BaseFragmentEx fragment;
	ToggleCheckingUpdateRunnable(BaseFragmentEx baseFragmentEx) {
		fragment = baseFragmentEx;
	}

	public void run() {
		BaseFragmentEx.sCheckingUpdate = true;
		fragment.refreshUiState();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		UpdateManager.setFakeLastCheckDate(BaseFragmentEx.mActivity, System.currentTimeMillis());
		BaseFragmentEx.sCheckingUpdate = false;
		fragment.refreshUiState();
	}
}
