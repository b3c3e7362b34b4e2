/*
 * Click listener that opens the tips search page, passing the activity itself to
 * HtcUtil.goToTipsSearchPage.
 */
package com.htc.guide;

import android.view.View;

import com.htc.guide.util.HtcUtil;

class TipsSearchClickListener implements View.OnClickListener {
	final GenericMainActivity activity;
	
	TipsSearchClickListener(GenericMainActivity mainActivity) {
		activity = mainActivity;
	}
	
	@Override
	public void onClick(View v) {
		HtcUtil.goToTipsSearchPage(activity);
	}
}
