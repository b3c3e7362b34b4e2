/*
 * Calls refreshUpdateUi on the owning HowtosFragment with the flag fixed at construction, so each
 * posted task carries its own argument.
 */
package com.htc.showme.ui.fragments;

class RefreshUpdateUiWithFlagRunnable implements Runnable {
	final HowtosFragment fragment;
	final boolean refresh;
	RefreshUpdateUiWithFlagRunnable(HowtosFragment howtosFragment, boolean refreshFlag) {
		fragment = howtosFragment;
		refresh = refreshFlag;
	}
	@Override
	public void run() {
		fragment.refreshUpdateUi(refresh);
	}
}
