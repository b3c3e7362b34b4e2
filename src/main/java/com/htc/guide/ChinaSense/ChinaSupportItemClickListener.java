/*
 * Passes the id of a tapped two-line support entry to ChinaSupportActivity.handleItemClick.
 */
package com.htc.guide.ChinaSense;

import android.view.View;
import android.widget.AdapterView;

import com.htc.guide.widget.HtcCareItem;

class ChinaSupportItemClickListener implements AdapterView.OnItemClickListener {
	final ChinaSupportActivity activity;

	ChinaSupportItemClickListener(final ChinaSupportActivity a) {
		activity = a;
	}

    @Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Object item = arg0.getItemAtPosition(arg2);
		// Items of any other type are skipped rather than cast, so tapping them has no effect.
		if (item instanceof HtcCareItem.TwoLineItem) {
			activity.handleItemClick(((HtcCareItem.TwoLineItem) item).getId());
		}
	}
}
