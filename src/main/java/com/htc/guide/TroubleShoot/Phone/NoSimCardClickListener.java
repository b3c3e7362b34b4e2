/*
 * Answers every tap by passing its NoSimCardActivity to HtcUtil.showRebootDialog; the clicked view
 * is never read.
 */
package com.htc.guide.TroubleShoot.Phone;

import android.view.View;

import com.htc.guide.util.HtcUtil;

class NoSimCardClickListener implements View.OnClickListener{
	final NoSimCardActivity activity;

	NoSimCardClickListener(NoSimCardActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		HtcUtil.showRebootDialog(activity);
	}
}
