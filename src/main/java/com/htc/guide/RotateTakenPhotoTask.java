/*
 * Runnable that resolves mTakenUri with GetPathFromUri.getRealPathFromUri when it runs, logs the
 * path and passes it to rotatePhoto.
 */
package com.htc.guide;

import android.util.Log;

import com.htc.guide.util.ImageUtils.GetPathFromUri;

class RotateTakenPhotoTask implements Runnable{
	final CommunityActivity activity;
	RotateTakenPhotoTask(CommunityActivity mainActivity) {
		activity = mainActivity;
	}
	
	@Override
	public void run() {
		String filePath = GetPathFromUri.getRealPathFromUri(activity.mContext, activity.mTakenUri);
		Log.d("CommunityActivity_LOg", "else Bitmap  filePath= " + filePath);
		activity.rotatePhoto(filePath);
	}
}
