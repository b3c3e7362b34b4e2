/*
 * Turns update-state callbacks into the static sCheckingUpdate and sDeploying flags shared through
 * BaseFragmentEx, then asks the owning fragment to redraw its action bar and content.
 */
package com.htc.showme.ui.fragments;

import com.htc.showme.update.StateReceiver;
import com.htc.showme.utils.SMLog;

class BaseFragmentExStateReceiver extends StateReceiver {
	final BaseFragmentEx fragment;
	BaseFragmentExStateReceiver(BaseFragmentEx fragmentEx) {
		fragment = fragmentEx;
	}
	@Override
	public void handleState(int state) {
		SMLog.i(BaseFragmentEx.LOG_TAG, "StateReceiver " + state);
		switch (state) {
		case 0:
			BaseFragmentEx.sCheckingUpdate = true;
			break;
		case 1:
			BaseFragmentEx.sCheckingUpdate = false;
			break;
		case 4:
			BaseFragmentEx.sDeploying = true;
			break;
		case 5:
			BaseFragmentEx.sDeploying = false;
			break;
		}
		fragment.refreshActionbarUi();
		fragment.onRefreshUi();
		// Only this one-argument callback passes the state code to the fragment's handler as the
		// message what; the two-argument callback below does not.
		fragment.mHandler.sendEmptyMessage(state);	
	}

	@Override
	public void handleState(int state, int errorCode) {
		SMLog.i(BaseFragmentEx.LOG_TAG, "StateReceiver " + state);
		switch (state) {
		case 2:
			BaseFragmentEx.sDeploying = true;
			break;
		}
		fragment.refreshActionbarUi();
		fragment.onRefreshUi();
	}
}
