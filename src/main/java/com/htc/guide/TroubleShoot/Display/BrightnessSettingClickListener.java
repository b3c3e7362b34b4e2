/*
 * Click handler that opens the brightness setting from the activity that hosts the
 * DisplayBrightnessFragment it holds.
 */
package com.htc.guide.TroubleShoot.Display;

import android.view.View;

import com.htc.guide.util.HtcUtil;

class BrightnessSettingClickListener implements View.OnClickListener {
	final DisplayBrightnessFragment fragment;

	BrightnessSettingClickListener(DisplayBrightnessFragment fragment_) {
		fragment = fragment_;
	}
	@Override
	public void onClick(View view) {
		HtcUtil.goToBrightnessSetting(fragment.getActivity());
	}
}
