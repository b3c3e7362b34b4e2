/*
 * Runnable that carries one single-sign-on error code. It passes the code to handleSSOFail, then
 * marks the activity as not logged in.
 */
package com.htc.guide;

class SsoFailTask implements Runnable{
	final CommunityActivity.HtcHomeLoginInterface loginInterface;
	final String errorCode;
	
	SsoFailTask(CommunityActivity.HtcHomeLoginInterface loginIn, String code) {
		loginInterface = loginIn;
		errorCode = code;
	}
	
	@Override
	public void run() {
		loginInterface.activity.handleSSOFail(errorCode);
		loginInterface.activity.mHasLogin = false;
	}
}
