package com.htc.showme.ui;

import com.htc.lib1.cc.util.HtcCommonUtil;

class NotifyThemeChangeTask implements Runnable {
	final BaseActivity activity;

	NotifyThemeChangeTask(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Change notification 4 is sent before the activity is recreated with the new theme.
		HtcCommonUtil.notifyChange(activity, 4);
		activity.recreate();
	}
}
