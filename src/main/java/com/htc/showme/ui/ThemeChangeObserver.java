package com.htc.showme.ui;

import com.htc.lib1.cc.util.HtcCommonUtil;

class ThemeChangeObserver implements HtcCommonUtil.ThemeChangeObserver {
	final BaseActivity activity;

	ThemeChangeObserver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onThemeChange(int type) {
		// Only change types 0 and 1 mark the theme as changed; other types are ignored.
		if (type == 0 || type == 1) {
			activity.mNeedsRefresh = true;
			activity.mIsThemeChangedForChild = true;
		}
	}
}
