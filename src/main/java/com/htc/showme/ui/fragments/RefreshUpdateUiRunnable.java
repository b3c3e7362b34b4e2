/*
 * Calls refreshUpdateUi(false) on the owning HowtosFragment when run.
 */
package com.htc.showme.ui.fragments;

class RefreshUpdateUiRunnable implements Runnable {
	final HowtosFragment fragment;
	RefreshUpdateUiRunnable(HowtosFragment howtosFragment) {
		fragment = howtosFragment;
	}

	public void run() {
		fragment.refreshUpdateUi(false);
	}
}
