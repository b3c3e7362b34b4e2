/*
 * Hands a loaded bitmap to the request's listener when run; ImageLoader.LoadTask posts it to the
 * main looper, and it drops the result if the url is no longer the loader's latest.
 */
package com.htc.guide.util.ImageUtils;

import android.graphics.Bitmap;
import android.util.Log;

class BitmapDelivery implements Runnable {

	final ImageLoader.LoadTask task;
	final String url;
	final Bitmap bitmap;

	BitmapDelivery(ImageLoader.LoadTask task, String url,
			Bitmap bitmap) {
		this.task = task;
		this.url = url;
		this.bitmap = bitmap;
	}

	public void run() {
		Log.d("ImageLoader", "imageViewReused3");
		// The check repeats here because displayImage may set a newer url after the post.
		if (task.getOwner().isStaleUrl(url)) {
			Log.d("ImageLoader", "3. not last url, return!");
		} else {
			final ImageLoader.OnImageLoaderListener lnr = task.request.listener;
			if (lnr != null) {
				lnr.onLoadCompleted(bitmap);
			}
			Log.d("ImageLoader", "PhotoLoaderRunnable done!");
			Log.d("ImageLoader", "-------------------------------------------");
		}
	}
}
