/*
 * Handles the answer to a user-agreement prompt: it logs the result and finishes the given
 * activity for any result other than 1.
 */
package com.htc.showme.utils;

import android.app.Activity;

import com.htc.lib1.useragree.OnUserClickListener;

final class UserAgreeExitListener implements OnUserClickListener {
	
	final Activity activity;
	
	UserAgreeExitListener(final Activity activity){
		this.activity = activity;
	}

	@Override
	public void onUserClick(final int result) {
        SMLog.i(Utils.TAG, "useragree result = " + result);
		if (result != 1) { // not agreed, close the activity
			activity.finish();
		} 
	}
}
