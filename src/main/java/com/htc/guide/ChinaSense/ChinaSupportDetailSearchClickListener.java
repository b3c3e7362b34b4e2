/*
 * Opens the tips search page from ChinaSupportDetailActivity on any click, whichever view was
 * clicked.
 */
package com.htc.guide.ChinaSense;

import android.view.View;

import com.htc.guide.util.HtcUtil;

class ChinaSupportDetailSearchClickListener implements View.OnClickListener {
	final ChinaSupportDetailActivity activity;

	ChinaSupportDetailSearchClickListener(final ChinaSupportDetailActivity a) {
		activity = a;
	}

    @Override
	public void onClick(View v) {
        HtcUtil.goToTipsSearchPage(activity);
	}
}
