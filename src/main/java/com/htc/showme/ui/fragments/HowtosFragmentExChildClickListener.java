/*
 * Opens a tapped howto child of HowtosFragmentEx as a "howtos" article, fetching it from the
 * expandable adapter by group and child index.
 */
package com.htc.showme.ui.fragments;

import android.view.View;

import com.htc.lib1.cc.widget.MoreExpandableHtcListView;
import com.htc.showme.ui.ArticleActivity;
import com.htc.showme.ui.more.CursorItemLinkedList;

class HowtosFragmentExChildClickListener implements MoreExpandableHtcListView.OnChildClickListener {
	final HowtosFragmentEx fragment;
	HowtosFragmentExChildClickListener(HowtosFragmentEx howtosFragmentEx) {
		fragment = howtosFragmentEx;
	}
	@Override
	public boolean onChildClick(final MoreExpandableHtcListView parent, final View v, final int groupPosition, final int childPosition,
			final long id) {
		CursorItemLinkedList.CursorItemInfo item = fragment.expandableAdapter.getChild(groupPosition, childPosition);
		// Items with ID 0 do nothing here, while the HowtosFragment listener schedules a download
		// for them.
		if (item.getID() != 0) {
			ArticleActivity.launch(parent.getContext(), item.getUrl(), "howtos");
		}
		return false;
	}
}
