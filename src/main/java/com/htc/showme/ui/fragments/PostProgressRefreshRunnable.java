package com.htc.showme.ui.fragments;

class PostProgressRefreshRunnable implements Runnable {
	final HowtosDownloadListener2 runner;
	PostProgressRefreshRunnable(HowtosDownloadListener2 downloadListener) {
		runner = downloadListener;
	}
	
	@Override
	public void run() {
		// Runs on the fragment's handler, so the state change happens on that thread.
		runner.fragment.updateDownloadState(1);
	}
}
