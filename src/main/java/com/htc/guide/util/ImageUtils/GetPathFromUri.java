/*
 * Turns a content or file Uri into a filesystem path by reading the provider's _data column. On
 * KitKat and later, a document Uri from the media or downloads provider is first mapped to a
 * MediaStore image row or a public downloads row. Any other content Uri is queried directly, and a
 * file Uri returns its own path. A failed query, a non-numeric download id, or a document from
 * another provider yields null.
 */
package com.htc.guide.util.ImageUtils;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class GetPathFromUri {

	@SuppressLint("NewApi")
	public static String getRealPathFromUri(Context context, Uri contentUri) {
		String result = null;
		// Document Uris exist only from KitKat on, so older releases query the Uri as it is.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			result = getPathFromDocumentUri(context, contentUri);
		} else {
			result = getPathFromUriLegacy(context, contentUri);
		}
			
		return result;
	}
	
	private static String getPathFromUriLegacy(Context context,
			Uri contentUri) {
		return queryDataPath(context, contentUri, null, null);
	}
	
	@SuppressLint("NewApi")
	private static String getPathFromDocumentUri(Context context, Uri uri) {
		String result = null;
		if (DocumentsContract.isDocumentUri(context, uri)) {
			final String docId = DocumentsContract.getDocumentId(uri);
			if (isMediaDocument(uri)) {
				// A media document id has the form type:id, such as image:42. The part after the
				// colon becomes the images _ID, and the type is ignored, so the lookup always goes
				// to the external images table.
				final String[] split = docId.split(":");
				final String selection = MediaStore.Images.Media._ID + "=?";
				final String[] selectionArgs = new String[] { split[1] };
				final Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				result = queryDataPath(context, contentUri, selection, selectionArgs);
			} else if (isDownloadsDocument(uri)) {
				// A downloads document id that is not numeric is not resolved.
				try {
					final Uri contentUri = ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"),
							Long.valueOf(docId));
					result = queryDataPath(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					// result stays null
				}
			}
		} else {
			if ("content".equalsIgnoreCase(uri.getScheme())) {
				result = queryDataPath(context, uri, null, null);
			} else if ("file".equals(uri.getScheme())) {
				result = uri.getPath();
			}
		}

		return result;
	}
	
	private static String queryDataPath(Context context, Uri contentUri, String selection, String[] selectionArgs) {
		Cursor cursor =  null;
		String result = null;
	    final String column = "_data";
	    final String[] projection = {
	            column
	    };
	    
		try {
			// Only the first row is read. A null cursor, an empty result or any exception leaves
			// result null, and the finally block closes any cursor that was opened.
			cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				final int column_index = cursor.getColumnIndexOrThrow(projection[0]);
				result = cursor.getString(column_index);
			}
		} catch (Exception ex) {
			// Eat it
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * @param uri The Uri to check.
	 * @return Whether the Uri authority is the media documents provider.
	 */
	private static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}
	
	/**
	 * @param uri The Uri to check.
	 * @return Whether the Uri authority is DownloadsProvider.
	 */
	private static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri
				.getAuthority());
	}
}
