/*
 * Callback for the website logout result; it only logs, ignoring the returned string and leaving
 * the activity's state unchanged.
 */
package com.htc.guide;

import android.util.Log;
import android.webkit.ValueCallback;

class LogoutCallback implements ValueCallback<String>
{
	final CommunityActivity activity;
	
	LogoutCallback(CommunityActivity mainActivity) {
		activity = mainActivity;
	}
	
	@Override
	public void onReceiveValue(String value) {
		Log.v("CommunityActivity_LOg", "Website logoutHtcAccount successful");
	}
}
