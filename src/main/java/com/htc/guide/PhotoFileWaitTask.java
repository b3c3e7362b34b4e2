/*
 * Polls until a captured photo file has been written, then dismisses the progress dialog and hands
 * the prepared URIs to the page's pending file callback.
 */
package com.htc.guide;

import android.net.Uri;
import android.os.Handler;

import java.io.File;

class PhotoFileWaitTask implements Runnable{
	final CommunityActivity activity;
	final File imageFile;
	final Uri[] results;
	final long startTime;
	final Handler handler;
	
	PhotoFileWaitTask(CommunityActivity mainActivity, File file, Uri[] uris, long time, Handler hand) {
		activity = mainActivity;
		imageFile = file;
		results = uris;
		startTime = time;
		handler = hand;
	}
	
	@Override
	public void run() {
		// File.length returns 0 both for a missing file and for one not yet written, so either
		// case keeps waiting.
		if (imageFile.length() > 0) {
			// photo file has been written: hand it to the page
            activity.mProgressDialog.dismiss();
            if (activity.mFilePathCallback != null) {
                activity.mFilePathCallback.onReceiveValue(results);
            }
            activity.mFilePathCallback = null;
		} else {
			
			// With startTime at 0 ms, the checks near 1000, 2000 and on up to 15000 reschedule.
			// The first check past 15000 dismisses the dialog without answering mFilePathCallback.
			if (System.currentTimeMillis() - startTime > 15000) {
                activity.mProgressDialog.dismiss();
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	}
}
