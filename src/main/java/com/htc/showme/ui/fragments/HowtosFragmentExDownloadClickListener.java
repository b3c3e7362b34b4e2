/*
 * Click listener that starts the howto download by calling downloadHowtos on the owning
 * HowtosFragmentEx.
 */
package com.htc.showme.ui.fragments;

import android.view.View;

class HowtosFragmentExDownloadClickListener implements View.OnClickListener {
	final HowtosFragmentEx fragment;
	HowtosFragmentExDownloadClickListener(HowtosFragmentEx howtosFragmentEx) {
		fragment = howtosFragmentEx;
	}
	@Override
	public void onClick(View v) {
		fragment.downloadHowtos();
	}
}
