/*
 * Clickable text span that opens the support website through HtcUtil, using the fragment's
 * mContext at click time.
 */
package com.htc.guide;

import android.text.style.ClickableSpan;
import android.view.View;

import com.htc.guide.util.HtcUtil;

class SupportLinkSpan extends ClickableSpan {
	final ContactFragment fragment;
	
	SupportLinkSpan(ContactFragment contactFragment) {
		fragment = contactFragment;
	}
	
	@Override
	public void onClick(View widget) {
		HtcUtil.goToHtcSupportWebSite(fragment.mContext);
	}
}
