/*
 * Opens a tapped FAQ child row of FaqFragmentEx as an article. MoreExpandableItemInfo turns group
 * and child into one adapter position, the item there is cast to CursorItemInfo, and its URL is
 * launched with the "faq" tag.
 */
package com.htc.showme.ui.fragments;

import android.view.View;

import com.htc.lib1.cc.widget.MoreExpandableHtcListView;
import com.htc.lib1.cc.widget.MoreExpandableItemInfo;
import com.htc.showme.ui.ArticleActivity;
import com.htc.showme.ui.more.CursorItemLinkedList;

class FaqFragmentExChildClickListener implements MoreExpandableHtcListView.OnChildClickListener {
	final FaqFragmentEx fragment;
	FaqFragmentExChildClickListener(FaqFragmentEx faqFragmentEx) {
		fragment = faqFragmentEx;
	}
	
	@Override
	public boolean onChildClick(MoreExpandableHtcListView parent, View v, int groupPosition, int childPosition,
			long id) {
		int position = MoreExpandableItemInfo.getPosition(groupPosition, childPosition);
		CursorItemLinkedList.CursorItemInfo item = (CursorItemLinkedList.CursorItemInfo) fragment.adapter.getItem(position);
		ArticleActivity.launch(parent.getContext(), item.getUrl(), "faq");
		// Returning false leaves the click unconsumed for the list view.
		return false;
	}
}
