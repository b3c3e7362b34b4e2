/*
 * Dialog click handler that opens keyboard calibration from the ResponseSlowlyFragment's activity,
 * whichever dialog button triggered it.
 */
package com.htc.guide.TroubleShoot.Display;

import android.content.DialogInterface;

import com.htc.guide.util.HtcUtil;

class KeyboardCalibrationClickListener implements DialogInterface.OnClickListener {
	final ResponseSlowlyFragment fragment;

	KeyboardCalibrationClickListener(ResponseSlowlyFragment fragment_) {
		fragment = fragment_;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		HtcUtil.goToKeyboardCalibration(fragment.getActivity());
	}
}
