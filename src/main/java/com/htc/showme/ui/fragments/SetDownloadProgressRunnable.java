/*
 * Shows download progress on HowtosFragment's progress bar and secondary text.
 */
package com.htc.showme.ui.fragments;

import android.view.View;

import com.htc.showme.utils.Utils;

class SetDownloadProgressRunnable implements Runnable {
	final HowtosFragment fragment;
	final int downloaded;
	final int total;
	SetDownloadProgressRunnable(HowtosFragment howtosFragment, int downloadedSize, int totalSize) {
		fragment = howtosFragment;
		downloaded = downloadedSize;
		total = totalSize;
	}
	@Override
	public void run() {
		// The bar and text use the fragment's max and progress fields; the constructor values
		// serve only the completion check below.
		fragment.progressBar.setMax(fragment.max);
		fragment.progressBar.setProgress(fragment.progress);
		if(fragment.progress>0){
			fragment.twoLineProgressItem.setSecondaryTextVisibility(View.VISIBLE);
			fragment.twoLineProgressItem.setSecondaryText(
				Utils.formatSize(fragment.context,fragment.progress )+"/"+ Utils.formatSize(fragment.context,fragment.max)
		);}
		
		// A finished download such as 500 of 500 bytes triggers refreshUpdateUi(true); 0 of 0 does
		// not.
		if (downloaded > 0 && total == downloaded) {
			fragment.refreshUpdateUi(true);
		}
	}
}
