/*
 * Click listener that opens the rescue app through HtcUtil, using the contact activity's mContext
 * at the moment of the click.
 */
package com.htc.guide;

import android.view.View;

import com.htc.guide.util.HtcUtil;

class ContactHtcRescueClickListener implements View.OnClickListener {
	final ContactHtcActivity activity;
	
	ContactHtcRescueClickListener(ContactHtcActivity contactHtcActivity) {
		activity = contactHtcActivity;
	}
	
	@Override
    public void onClick(View v) {
		HtcUtil.goToRescueApp(activity.mContext);
    }
}
