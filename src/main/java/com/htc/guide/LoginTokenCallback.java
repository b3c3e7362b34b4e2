/*
 * Callback for the token login result; any delivered value, whatever it contains, sets the
 * activity's mHasLogin to true.
 */
package com.htc.guide;

import android.util.Log;
import android.webkit.ValueCallback;

class LoginTokenCallback implements ValueCallback<String>
{
	final CommunityActivity activity;

	LoginTokenCallback(CommunityActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onReceiveValue(String value) {

		Log.v("CommunityActivity_LOg", " loginByToken successful.");
		activity.mHasLogin = true;
	}
}
