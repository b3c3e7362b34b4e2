/*
 * Loads images by url on a pool of five threads and caches each download as a file in the profile
 * cache dir. It delivers the bitmap to one listener on the main thread. displayImage records the
 * latest url and queues a LoadTask. The task skips the load if a different url was requested
 * since, gets the bitmap from disk or the network, checks again, and posts a BitmapDelivery, which
 * checks a third time. Results for urls other than the latest are dropped.
 */
package com.htc.guide.util.ImageUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.htc.guide.debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This class wraps up completing some arbitrary task on a background thread,
 * with a {link Handler} to post the task results back to the UI thread.
 */
public class ImageLoader {

	private Context context = null;

	private OnImageLoaderListener listener = null;
	private FileCache fileCache = null;
	
	private ExecutorService executor;
	/**
	 * This holds the latest url given to displayImage, and isStaleUrl compares against it at every
	 * stage of a load.
	 */
	private String lastUrl = "";

	public ImageLoader(Context context, OnImageLoaderListener listener) {
		this.context = context.getApplicationContext();
		this.fileCache = new FileCache(this.context, FileCache.TYPE_PROFILE);
		// At most five loads run at once; more tasks wait in the executor's queue.
		this.executor = Executors.newFixedThreadPool(5);
		this.listener = listener;
	}

	public void displayImage(final String url) {
		if (!TextUtils.isEmpty(url)) {
			lastUrl = url;
			startLoad(context, url);
		} else {
			Log.d("ImageLoader", "displayImage(), url is null");
		}
	}

	private void startLoad(final Context context, final String url) {
		// The request captures the listener now, so release does not stop an already queued
		// request from calling it.
		LoadRequest request = new LoadRequest(url, listener);
		executor.submit(new LoadTask(context, request));
	}

	private Bitmap loadBitmap(final String url) {
		Bitmap b = null;

		File f = this.fileCache.getPrfileBmpByUrl(url);
		// A cached file that fails to decode falls through to a new download, which overwrites it.
		if (f.exists()) {
			b = BitmapUtil.decodeFile(f);
			if (b != null) {
				Log.d("ImageLoader", "Bitmap alreay exist in disk, direct return!!!!");
				return b;
			}
		}

		try {
			//from web
			debug.d("ImageLoader", "getBitmap(), start to load bitmap from URL");

			URL imageURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection)imageURL.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			// The download goes straight into the cache file and is then decoded from there.
			try (InputStream is = conn.getInputStream();
					OutputStream os = new FileOutputStream(f)) {
				BitmapUtil.copyStream(is, os);
			} finally {
				conn.disconnect();
			}
			b = BitmapUtil.decodeFile(f);
			debug.d("ImageLoader", "getBitmap(), load bitmap from URL Done!!!!");
		} catch (Throwable ex) {
			Log.d("ImageLoader", "getBitmap Throwable!", ex);
			b = null;
		}
		return b;
	}

	final boolean isStaleUrl(final String url) {
		boolean isStale = true;
		boolean lastUrlEmpty = false;
		if (TextUtils.isEmpty(lastUrl))
			lastUrlEmpty = true;

		// The url is stale unless it equals lastUrl and lastUrl is non-empty. With lastUrl "a",
		// url "b" gives true and url "a" gives false.
		if(lastUrl.equals(url))
			isStale = lastUrlEmpty;

		if(isStale) {
			debug.d("ImageLoader", "+++++++++++++++ item filter out +++++++++++++++");
			debug.d("ImageLoader", "last_url:" + lastUrl);
			debug.d("ImageLoader", "item.url:" + url);
			debug.d("ImageLoader", "***********************************************");
		}

		return isStale;
	}

	public void clearFile() {
		if (this.fileCache != null)
			fileCache.deleteAll();
	}

	public void release() {
		if (listener != null) {
			listener = null;
		}
		// shutdown lets queued and running tasks finish, and they can still post deliveries.
		executor.shutdown();
	}

	class LoadTask implements Runnable {
	        LoadRequest request;
		private Context context;

		LoadTask(final Context context, final LoadRequest request) {
			this.context = context.getApplicationContext();
			this.request = request;
		}

		ImageLoader getOwner() {
			return ImageLoader.this;
		}

		public void run() {
			final String url = request.url;
			if (isStaleUrl(url)) {
				Log.d("ImageLoader", "1. not last url, return!");
			} else {
				Log.d("ImageLoader", "get Bitmap from url ++");
				final Bitmap bitmap = loadBitmap(url);
				Log.d("ImageLoader", "get Bitmap from url --");
				if (isStaleUrl(url)) {
					Log.d("ImageLoader", "2. not last url, return!");
				} else {
					BitmapDelivery br = new BitmapDelivery(this, url, bitmap);
					// The Handler on the main looper makes BitmapDelivery, and so the listener,
					// run on the UI thread.
					new Handler(context.getMainLooper()).post(br);
				}
			}
		}
	}

	public static interface OnImageLoaderListener {
		void onLoadCompleted(Bitmap b);
	}

	class LoadRequest {
		public String url;
		public OnImageLoaderListener listener;
		public LoadRequest(String url, OnImageLoaderListener listener) {
			this.url = url;
			this.listener = listener;
		}
	}
}
