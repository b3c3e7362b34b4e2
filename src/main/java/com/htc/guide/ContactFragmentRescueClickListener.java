/*
 * Click listener that opens the rescue app through HtcUtil, using the fragment's mContext as it is
 * at click time.
 */
package com.htc.guide;

import android.view.View;

import com.htc.guide.util.HtcUtil;

class ContactFragmentRescueClickListener implements View.OnClickListener {
	final ContactFragment fragment;
	
	ContactFragmentRescueClickListener(ContactFragment newFragment) {
		fragment = newFragment;
	}
	
	@Override
    public void onClick(View v) {
		HtcUtil.goToRescueApp(fragment.mContext);
    }
}
