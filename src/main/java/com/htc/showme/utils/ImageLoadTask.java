/*
 * Runnable queued by ImageFileLoadHelper for each image request. It reuses a cached bitmap for the
 * file or decodes the file, then passes the result to the listener on the executor thread.
 */
package com.htc.showme.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

final class ImageLoadTask implements Runnable {

	final Context context;
	final String path;
	final View view;
	final ImageFileLoadHelper.ImageUpdateNotifyInterface listener;

	ImageLoadTask(Context context, String path, ImageFileLoadHelper.ImageUpdateNotifyInterface listener, View view) {
		this.context = context;
		this.path = path;
		this.listener = listener;
		this.view = view;
	}

	@Override
	public void run() {
		// Whichever task runs first creates the shared cacheDir and bitmapCache.
		if (ImageFileLoadHelper.cacheDir == null) {
			ImageFileLoadHelper.cacheDir = context.getCacheDir();
		}
    	if (ImageFileLoadHelper.bitmapCache == null) ImageFileLoadHelper.bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
      	
		File videoFile = new File(path);
		long lastModifiedTime = videoFile.lastModified();
		// Adding the modification time makes a rewritten file miss its old entry: "/x/a.png"
		// modified at 12345 gives the key "/x/a.png12345". A missing file gives time 0.
		String mapKey = path + lastModifiedTime;
		
		// Try getting the bitmap from its soft reference
		Bitmap bitmap = (Bitmap)ImageFileLoadHelper.dereference(ImageFileLoadHelper.bitmapCache.get(mapKey));
		// A null result means the file was never cached or the collector cleared the soft
		// reference; either way the file is decoded again.
		if( bitmap == null )  {
		    bitmap = BitmapFactory.decodeFile(path);
		    if (bitmap != null) {
		        // Cache the bitmap through a soft reference
		        ImageFileLoadHelper.bitmapCache.put(mapKey, new SoftReference<Bitmap>(bitmap));
		    } else {
		        // The listener is not called for a file that cannot be decoded.
		        SMLog.e(ImageFileLoadHelper.TAG, "Bitmap could not be decoded: " + path);
		        return;
		    }
		}
			
		listener.notifyToUpdateImage(view, bitmap, path);
	}
}
