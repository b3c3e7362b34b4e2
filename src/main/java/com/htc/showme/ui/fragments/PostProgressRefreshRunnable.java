/*
 * Posted by HowtosFragmentDownloadListener while the progress bar is hidden; calls
 * updateDownloadState(1) on that listener's fragment.
 */
package com.htc.showme.ui.fragments;

class PostProgressRefreshRunnable implements Runnable {
	final HowtosFragmentDownloadListener runner;
	PostProgressRefreshRunnable(HowtosFragmentDownloadListener downloadListener) {
		runner = downloadListener;
	}
	
	@Override
	public void run() {
		runner.fragment.updateDownloadState(1);
	}
}
