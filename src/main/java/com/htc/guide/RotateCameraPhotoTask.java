/*
 * Runnable that resolves the activity's mCameraUri to a file path through getRealFilePath and
 * passes it to rotatePhoto. The URI is read when the task runs, not when it is built.
 */
package com.htc.guide;

import android.util.Log;

class RotateCameraPhotoTask implements Runnable{
	final CommunityActivity activity;
	RotateCameraPhotoTask(CommunityActivity mainActivity) {
		activity = mainActivity;
	}
	
	@Override
	public void run() {
		String filePath = CommunityActivity.getRealFilePath(activity.mContext, activity.mCameraUri);
		Log.d("CommunityActivity_LOg", "nBitmap  filePath= " + filePath);
		activity.rotatePhoto(filePath);
	}
}
