package com.htc.showme.ui.fragments;

import android.view.View;

import com.htc.showme.ui.ShowMeCursorAdapter;

class ShowMeExYoutubeWrapper implements ShowMeCursorAdapter.YoutubeUtilWrapper {
	final ShowMeFragmentEx fragment;
	ShowMeExYoutubeWrapper(ShowMeFragmentEx showMeFragmentEx) {
		fragment = showMeFragmentEx;
	}
	@Override
	public void onClick(View v) {
		// The play icon carries the stream id of its row as tag.
		fragment.onVideoItemPlayClick(v);
	}
}
