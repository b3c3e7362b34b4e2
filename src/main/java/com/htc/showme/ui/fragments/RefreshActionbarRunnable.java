/*
 * Calls refreshActionbarUi on the owning BaseFragmentEx when run.
 */
package com.htc.showme.ui.fragments;

class RefreshActionbarRunnable implements Runnable {
	final BaseFragmentEx fragment;
	RefreshActionbarRunnable(BaseFragmentEx baseFragmentEx) {
		fragment = baseFragmentEx;
	}

	public void run() {
		fragment.refreshActionbarUi();
	}
}
