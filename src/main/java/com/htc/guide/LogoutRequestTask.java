/*
 * Runnable for a logout request from the server; running it writes one verbose log line and
 * changes no state.
 */
package com.htc.guide;

import android.util.Log;

class LogoutRequestTask implements Runnable{

	final CommunityActivity.HtcHomeLoginInterface loginInterface;
	
	LogoutRequestTask(CommunityActivity.HtcHomeLoginInterface loginIn) {
		loginInterface = loginIn;
	}
	
	@Override
	public void run() {
		Log.v("CommunityActivity_LOg", "logoutRequest from server");
		
	}
}
