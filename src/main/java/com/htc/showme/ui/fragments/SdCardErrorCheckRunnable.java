/*
 * Chooses between carrying on and showing the SD card error screen. If storage is mounted, the
 * activity has no intent, or its intent already has the SDCARDERROR action, handleSdCardOk runs.
 * Otherwise an intent with that action starts the error activity.
 */
package com.htc.showme.ui.fragments;

import android.content.Intent;

import com.htc.showme.utils.SMLog;

class SdCardErrorCheckRunnable implements Runnable {
	final BaseFragmentEx fragment;
	SdCardErrorCheckRunnable(BaseFragmentEx baseFragmentEx) {
		fragment = baseFragmentEx;
	}

	public void run() {
		Intent intent = BaseFragmentEx.mActivity.getIntent();
		if (fragment.isExternalStorageMounted() || intent == null || "com.htc.showme.SDCARDERROR"
				.equals(intent.getAction())) {
			fragment.handleSdCardOk();
		} else {
			Intent errorIntent = new Intent("com.htc.showme.SDCARDERROR");
			SMLog.d(BaseFragmentEx.LOG_TAG, "start SD Error Activity");
			fragment.startActivity(errorIntent);
		}
	}
}
