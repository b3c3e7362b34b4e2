/*
 * Loads image files off the main thread and caches the decoded bitmaps. addJobToQueue wraps a
 * path, view and listener in an ImageLoadTask and hands it to one shared static executor. That
 * task fills the static bitmapCache, keyed by path plus modification time, and reports back
 * through ImageUpdateNotifyInterface on the executor's thread, not the UI thread.
 */
package com.htc.showme.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageFileLoadHelper {

	static String TAG = ImageFileLoadHelper.class.getSimpleName();

	static HashMap<String, SoftReference<Bitmap>> bitmapCache;
	static File cacheDir = null;
	
	private static final LinkedBlockingQueue<Runnable> jobQueue = new LinkedBlockingQueue<Runnable>();
	private static final ThreadFactory threadFactory = new ImageFileLoadThreadFactory();
	/**
	 * Because the LinkedBlockingQueue is unbounded, the pool never grows past its single core
	 * thread, so jobs run one at a time in the order they were added.
	 */
	private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
			1,    2,
            1, TimeUnit.SECONDS,
            jobQueue,
            threadFactory,
            new ThreadPoolExecutor.DiscardOldestPolicy()
		);

	static Object dereference(final SoftReference<?> reference) {
		return reference == null ? null : reference.get();
	}

	public static void addJobToQueue(Context context, String path, View view, ImageUpdateNotifyInterface listener) {
		executor.execute(new ImageLoadTask(context, path, listener, view));
	}
	
	public interface ImageUpdateNotifyInterface {
		void notifyToUpdateImage(View view, Bitmap bitmap, String path);
	}
}
