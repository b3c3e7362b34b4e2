/*
 * Opens the account page when the user is signed in; otherwise marks the sign-in as manual and
 * requests one.
 */
package com.htc.guide.ChinaSense;

import android.view.View;

import com.htc.guide.util.HtcUtil;

class ChinaSignInClickListener implements View.OnClickListener {
	final ChinaMainActivity activity;

	ChinaSignInClickListener(final ChinaMainActivity a) {
		activity = a;
	}

    @Override
	public void onClick(View v) {
		if (activity.loggedIn) {
			HtcUtil.goToHtcAccountPage(activity);
		} else {
			// Set before the request so that AccountChangeReceiver skips its automatic profile
			// check for this sign-in.
			activity.isManualSignIn = true;
			activity.requestSignIn(false, "");
		}
	}
}
