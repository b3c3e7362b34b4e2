/*
 * Clickable span bound to one phone number string. A click logs the number through debug.d and
 * dials it with ContactUtil.doDial, using the list activity's context.
 */
package com.htc.guide;

import android.text.style.ClickableSpan;
import android.view.View;

import com.htc.guide.util.ContactUtil;

class ContactListDialSpan extends ClickableSpan {
	final ContactListActivity activity;
	final String link;
	
	ContactListDialSpan(ContactListActivity contactListActivity, String newLink) {
		activity = contactListActivity;
		link = newLink;
	}
	
	@Override
	public void onClick(View widget) {
		debug.d("ContactListActivity", "doDial is:" + link);
		ContactUtil.doDial(activity.mContext, link);
	}
}
