/*
 * Forwards any click on the attached view to the fragment's doCheckItemClick, always passing 0
 * whichever view was clicked.
 */
package com.htc.guide;

import android.view.View;

class ContactFragmentCheckItemClickListener implements View.OnClickListener {
	
	final ContactFragment fragment;
	
	ContactFragmentCheckItemClickListener(ContactFragment contactFragment) {
		fragment = contactFragment;
	}
	
	@Override
    public void onClick(View v) {
		fragment.doCheckItemClick(0);
    }
}
