/*
 * Receives the result of a cookie removal and only logs it. String concatenation prints a null
 * result as null, and the held activity is not used.
 */
package com.htc.guide;

import android.util.Log;
import android.webkit.ValueCallback;

class CookieRemoveCallback implements ValueCallback<Boolean> {
    final CommunityActivity activity;

	CookieRemoveCallback(CommunityActivity mainActivity) {
		activity = mainActivity;
	}
    @Override
    public void onReceiveValue(Boolean value) {
        Log.d("CommunityActivity_LOg", "removeAllCookies onReceiveValue" + " " + value);
        }
}
