/*
 * On result 1 it refreshes search results when type is 1, then creates an account through
 * AccountHelper for every type. Any other result finishes the activity.
 */
package com.htc.showme.utils;

import android.app.Activity;

import com.htc.lib1.useragree.OnUserClickListener;
import com.htc.showme.sync.AccountHelper;
import com.htc.showme.ui.Search;

final class UserAgreeSearchListener implements OnUserClickListener {
	
	final int type;
	final Activity activity;
	
	UserAgreeSearchListener(final int type, final Activity activity) {
		this.type = type;
        this.activity = activity;
	}

	@Override
	public void onUserClick(final int result) {
        SMLog.i(Utils.TAG, "useragree(entry) result = " + result);
        
        if (result == 1) {
        	
        	switch (type) {
			// Type 1 needs the activity to be a Search; with any other activity the cast throws
			// ClassCastException.
			case 1:
				((Search) activity).updateSearchResult();
				break;
			}
        	
        	AccountHelper.createAccount(activity);
        } else {
        	activity.finish();
        }
	}
}
