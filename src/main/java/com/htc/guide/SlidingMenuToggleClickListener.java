/*
 * On click, it replaces the menu adapter's items with a fresh createItemList and then opens or
 * closes the sliding menu. Each step is skipped if its target is null.
 */
package com.htc.guide;

import android.view.View;

class SlidingMenuToggleClickListener implements View.OnClickListener {
	
	final GenericMainActivity activity;
	
	SlidingMenuToggleClickListener(GenericMainActivity mainActivity) {
		activity = mainActivity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.mSlideMenuAdapter != null) {
			activity.mSlideMenuAdapter.clear();
			activity.mSlideMenuAdapter.addAll(activity.createItemList());
		}
		if (activity.mSlidingMenu != null) {
			activity.mSlidingMenu.toggle();
		}
	}
}
