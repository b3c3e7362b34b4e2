/*
 * Turns the power-button end-call setting off through PhoneUtil for the activity's context; the
 * activity's list only reflects it after its next resume.
 */
package com.htc.guide.TroubleShoot.Phone;

import android.content.DialogInterface;

import com.htc.guide.util.PhoneUtil;

class PowerEndCallDialogListener implements DialogInterface.OnClickListener{
	final PhoneSettingActivity activity;

	PowerEndCallDialogListener(PhoneSettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		PhoneUtil.setPowerButtonEndCallEnabled(activity.mContext, false);
	}
}
