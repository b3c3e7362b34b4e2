/*
 * Runnable that handles a sign-in request from the web page. It sets mIsFromWebsite before calling
 * requestSignIn(false, mToken), so the flag is already true during that call.
 */
package com.htc.guide;

import android.util.Log;

class LoginRequestTask implements Runnable{
	final CommunityActivity.HtcHomeLoginInterface loginInterface;
	
	LoginRequestTask(CommunityActivity.HtcHomeLoginInterface loginIn) {
		loginInterface = loginIn;
	}
	
	@Override
	public void run() {
		
		Log.v("CommunityActivity_LOg", "loginRequest from website");
		loginInterface.activity.mIsFromWebsite = true;
		loginInterface.activity.requestSignIn(false, loginInterface.activity.mToken);
	}
}
