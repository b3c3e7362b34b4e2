/*
 * Forwards a tapped home-grid cell to ChinaMainActivity.onHomeItemClick, using the cell's item id.
 */
package com.htc.guide.ChinaSense;

import android.view.View;
import android.widget.AdapterView;

import com.htc.guide.widget.HelpGridItem;

class ChinaHomeItemClickListener implements AdapterView.OnItemClickListener {
	final ChinaMainActivity activity;
	
	ChinaHomeItemClickListener(final ChinaMainActivity a) {
		activity = a;
	}

    @Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Object item = arg0.getItemAtPosition(arg2);
        // Every adapter item must be a HelpGridItem.ChinaHomeItem; any other type makes this cast
        // throw.
        activity.onHomeItemClick(((HelpGridItem.ChinaHomeItem) item).getId());
	}

}
