package com.htc.showme.ui.fragments;

class HowtosFragmentExRefreshRunnable implements Runnable {
	final HowtosFragmentEx fragment;
	HowtosFragmentExRefreshRunnable(HowtosFragmentEx howtosFragmentEx) {
		fragment = howtosFragmentEx;
	}

	public void run() {
		// Refreshes the update UI with the flag false.
		fragment.refreshUpdateUi(false);
	}
}
