/*
 * Creates a directory for each cache type under the app's cache dir and hands out files in it by
 * name. ImageLoader uses the profile type and names each file by its url's hash code.
 */
package com.htc.guide.util.ImageUtils;

import android.content.Context;

import java.io.File;

public class FileCache {

	private File f= null;

	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_PROFILE = 1;
	public static final int TYPE_DOWNLOAD_FEEDBACK = 2;
	public static final int TYPE_LOG = 3;
	
	public FileCache(Context context, int type) {
		initDirectory(context, type);
	}

	private void initDirectory(Context context, int type) {
		String cacheDir = buildCachePath(context, type);
		this.f = new File(cacheDir);
		if (!f.exists())
			f.mkdirs();
	}
	
	private String buildCachePath(Context context, int type) {
		String path = context.getCacheDir().getPath();
		// TYPE_DEFAULT and unknown types use the cache dir itself.
		switch (type) {
		case TYPE_PROFILE:
			path = path + "/profile_img/";
			break;
		case TYPE_DOWNLOAD_FEEDBACK:
			path = path + "/download_img/";
			break;
		case TYPE_LOG:
			path = path + "/log/";
			break;
		}
		return path;
	}

	public String getPath() {
		return this.f.getPath();
	}

	public File getFile(String name) {
		File file = new File(this.f, name);
		return file;
	}

	public File getPrfileBmpByUrl(String url) {
		// Different urls that share a hash code map to the same file.
		return getFile(String.valueOf(url.hashCode()));
	}

	public void deleteAll() {
		// Only the direct entries are deleted, and a subdirectory that is not empty stays.
		File[] list = this.f.listFiles();
		
		if (list != null) {
			for (File file : list) {
				file.delete();
			}
		}
	}

}
