package com.htc.showme.ui;

import android.content.Context;

import com.htc.lib1.cc.util.HtcCommonUtil;
import com.htc.lib1.theme.ThemeFileUtil;

class ThemeFileCallback extends ThemeFileUtil.FileCallback {
	final BaseActivity activity;

	ThemeFileCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompleted(Context context, ThemeFileUtil.ThemeFileTaskInfo info) {
		// The theme files are ready, so the common resources are brought up to date.
		HtcCommonUtil.updateCommonResConfiguration(activity);
	}
}
