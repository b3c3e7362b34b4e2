package com.htc.guide;

import android.view.View;
import android.widget.AdapterView;

import com.htc.guide.widget.SlideMenuItem;

/**
 * Turns a tap on a slide-menu row into a call to activity.doMenuItemClick with that row's menu id.
 */
class GenericMenuItemClickListener implements AdapterView.OnItemClickListener {
	final GenericMainActivity activity;
	
	GenericMenuItemClickListener(GenericMainActivity mainActivity) {
		activity = mainActivity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Object item = parent.getItemAtPosition(pos);
        // Rows whose adapter item is not a SlideMenuItem.MenuItem, including a null item, are
        // ignored.
        if (item instanceof SlideMenuItem.MenuItem) {
        	activity.doMenuItemClick(((SlideMenuItem.MenuItem) item).getId());
        }
	}
}
