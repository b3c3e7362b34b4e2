package com.htc.showme.ui.fragments;

import android.view.View;

class HowtosFragmentExSecondaryClickListener implements View.OnClickListener {
	final HowtosFragmentEx fragment;
	HowtosFragmentExSecondaryClickListener(HowtosFragmentEx howtosFragmentEx) {
		fragment = howtosFragmentEx;
	}
	@Override
	public void onClick(View v) {
		// Delegates to the fragment's onSecondaryClick.
		fragment.onSecondaryClick();
	}
	
}
