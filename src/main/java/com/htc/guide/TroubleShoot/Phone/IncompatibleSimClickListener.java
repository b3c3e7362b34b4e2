/*
 * Answers every tap by passing its IncompatibleSimActivity to HtcUtil.showRebootDialog; the
 * clicked view itself is never read.
 */
package com.htc.guide.TroubleShoot.Phone;

import android.view.View;

import com.htc.guide.util.HtcUtil;

class IncompatibleSimClickListener implements View.OnClickListener{
	final IncompatibleSimActivity activity;

	IncompatibleSimClickListener(IncompatibleSimActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		HtcUtil.showRebootDialog(activity);
	}
}
