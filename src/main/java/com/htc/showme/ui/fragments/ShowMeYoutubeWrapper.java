package com.htc.showme.ui.fragments;

import android.view.View;

import com.htc.showme.ui.ShowMeCursorAdapter;

class ShowMeYoutubeWrapper implements ShowMeCursorAdapter.YoutubeUtilWrapper {
	final ShowMeFragment fragment;
	ShowMeYoutubeWrapper(ShowMeFragment showMeFragment) {
		fragment = showMeFragment;
	}
	@Override
	public void onClick(View v) {
		// The play icon carries the stream id of its row as tag.
		fragment.onVideoItemPlayClick(v);
	}
}
