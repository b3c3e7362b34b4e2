/*
 * Clickable text span whose action is chosen by type at click time. A phone-number span dials its
 * link, a list span opens the contact list, and a link span opens the support website.
 */
package com.htc.guide;

import android.text.style.ClickableSpan;
import android.view.View;

import com.htc.guide.util.ContactUtil;
import com.htc.guide.util.HtcUtil;

class ContactHtcLinkSpan extends ClickableSpan {
	final ContactHtcActivity activity;
	final int type;
	final String link;
	
	ContactHtcLinkSpan(ContactHtcActivity contactHtcActivity, int newType, String newLink) {
		activity = contactHtcActivity;
		type = newType;
		link = newLink;
	}
	
	@Override
	public void onClick(View widget) {
		// A type that matches none of the three indexes makes the click do nothing.
		if (type == activity.INDEX_TYPE_PHONE_NUMBER) {
			debug.d("ContactHtcActivity", "doDial is:" + link);
			ContactUtil.doDial(activity.mContext, link);
    	} else if (type == activity.INDEX_TYPE_LIST) {
    		HtcUtil.goToContactListActivity(activity.mContext);
    	} else if (type == activity.INDEX_TYPE_LINK) {
    		HtcUtil.goToHtcSupportWebSite(activity.mContext);
    	}
	}
}
