/*
 * Sorts a tapped howto child by its ID. The download entry queues message 1 on the fragment's
 * handler with a delay, and any other item opens its URL as a "howtos" article.
 */
package com.htc.showme.ui.fragments;

import android.view.View;

import com.htc.lib1.cc.widget.MoreExpandableHtcListView;
import com.htc.showme.ui.ArticleActivity;
import com.htc.showme.ui.more.CursorItemLinkedList;

class HowtosFragmentChildClickListener implements MoreExpandableHtcListView.OnChildClickListener {
	final HowtosFragment fragment;
	HowtosFragmentChildClickListener(HowtosFragment howtosFragment) {
		fragment = howtosFragment;
	}
	@Override
	public boolean onChildClick(final MoreExpandableHtcListView parent, final View v, final int groupPosition, final int childPosition,
			final long id) {
		CursorItemLinkedList.CursorItemInfo item = fragment.expandableAdapter.getChild(groupPosition, childPosition);
		// An item with ID 0 is the download entry
		if (item.getID() == 0) {
			// Clearing any pending message 1 first means only one stays queued. A second tap
			// within 300 ms restarts the delay rather than adding another message.
			fragment.handler.removeMessages(1);
			fragment.handler.sendEmptyMessageDelayed(1, 300);
		} else {
			ArticleActivity.launch(parent.getContext(), item.getUrl(), "howtos");
		}
		return false;
	}
}
