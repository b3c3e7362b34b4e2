/*
 * Configures the shared media test flow for a headset: it turns headset mode on and supplies the
 * fragments for steps 0 to 2, including the microphone step only when isMicExist reports a
 * microphone.
 */
package com.htc.guide.Diagnostic;

import android.app.Fragment;

import com.htc.guide.R;

public class HeadsetTestActivity extends MediaTestActivity {

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.test_headset);
	}

	@Override
	protected boolean enableHeadset() {
		return true;
	}

	@Override
	protected int getFirstIndex() {
		return 0;
	}

	@Override
	protected int getLastIndex() {
		// The last step is 2 with a microphone and 1 without one, so index 2 is requested only
		// when a microphone exists.
		return isMicExist() ? 2 : 1;
	}

	@Override
	protected Fragment getFragment(int index) {
		Fragment fragment = null;
		switch (index) {

		case 0:
			fragment = new AudioStartFragment();
			((AudioStartFragment) fragment)
					.setFragmentType(1);
			break;

		case 1:
			fragment = new AudioTestFragment();
			((AudioTestFragment) fragment)
					.setFragmentType(3);
			break;

		case 2:
			fragment = new MicTestFragment();
			((MicTestFragment) fragment)
					.setFragmentType(1);
			break;
		// An out-of-range index falls back to the same start fragment as step 0.
		default:
			fragment = new AudioStartFragment();
			((AudioStartFragment) fragment)
					.setFragmentType(1);
			break;
		}

		return fragment;
	}

	@Override
	protected boolean isHeadset() {
		return true;
	}

}
