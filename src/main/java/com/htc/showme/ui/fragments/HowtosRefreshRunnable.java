/*
 * Calls refreshUpdateUi(true) on the fragment reached through the given ContentChangeObserver.
 */
package com.htc.showme.ui.fragments;

class HowtosRefreshRunnable implements Runnable {
	final HowtosFragment.ContentChangeObserver task;
	HowtosRefreshRunnable(HowtosFragment.ContentChangeObserver observer) {
		task = observer;
	}
	@Override
	public void run() {
		task.fragment.refreshUpdateUi(true);
	}
    
}
