/*
 * Requests a sync of the "com.htc.showme" authority for the account AccountHelper gives for the
 * shared BaseFragmentEx activity.
 */
package com.htc.showme.ui.fragments;

import android.content.ContentResolver;
import android.os.Bundle;

import com.htc.showme.sync.AccountHelper;
import com.htc.showme.utils.SMLog;

class RequestSyncRunnable implements Runnable {
	final CheckUpdateRunnable runner;
	RequestSyncRunnable(CheckUpdateRunnable checkUpdateRunnable) {
		runner = checkUpdateRunnable;
	}

	public void run() {
		SMLog.d(BaseFragmentEx.LOG_TAG, "checkUpdateWhenSyncronizable() run");
		Bundle extras = new Bundle();
		// The "force" key matches ContentResolver.SYNC_EXTRAS_FORCE, which the platform treats as
		// a manual sync request.
		extras.putBoolean("force", true);
		ContentResolver.requestSync(AccountHelper.getAccount(BaseFragmentEx.mActivity.getApplicationContext()), "com.htc.showme", extras);
	}
}
