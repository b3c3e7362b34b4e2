/*
 * Routes a tap by the activity's hasDualSim flag: with it set, HtcUtil shows the dual-SIM call
 * forwarding dialog, otherwise HtcUtil.goToCallForwardingActivity runs.
 */
package com.htc.guide.TroubleShoot.Phone;

import android.view.View;

import com.htc.guide.util.HtcUtil;

class CallForwardClickListener implements View.OnClickListener{
	final CallForwardActivity activity;

	CallForwardClickListener(CallForwardActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		if(activity.hasDualSim){
			HtcUtil.showDualSimCallForwardingDialog(activity);
		}else{
			HtcUtil.goToCallForwardingActivity(activity);
		}
	}
}
