package com.htc.guide.sync.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.htc.guide.sync.provider.FeedbackContract.FeedbackColumns;

import java.util.Arrays;
import java.util.HashSet;

public class FeedbackProvider extends ContentProvider {
	
	public static final String AUTHORITY = FeedbackContract.CONTENT_AUTHORITY;
	/**
	 * getType returns the dir type for code 10 and the item type for code 20.
	 */
	public static final String CONTENT_TYPE_FEEDBACKS = "vnd.android.cursor.dir/" + DatabaseHelper.TABLE_FEEDBACK;
	public static final String CONTENT_ITEM_TYPE_FEEDBACKS = "vnd.android.cursor.item/" + DatabaseHelper.TABLE_FEEDBACK;

	private Context context;
	
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	static {
		uriMatcher.addURI(AUTHORITY, DatabaseHelper.TABLE_FEEDBACK, 10);
		// "#" matches only a numeric segment, so a URI such as .../Feedback/abc gets NO_MATCH and
		// every operation throws.
		uriMatcher.addURI(AUTHORITY, DatabaseHelper.TABLE_FEEDBACK + "/#", 20);
	}
	
	private DatabaseHelper dbHelper;
	private ContentResolver contentResolver;
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int uriType = uriMatcher.match(uri);
        Log.v("FeedbackProvider_Log", "delete uri is :"+uri+" uriType is :"+uriType);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int rowsDeleted = 0;
		switch (uriType) {
		case 10:
			rowsDeleted = db.delete(DatabaseHelper.TABLE_FEEDBACK, selection,
					selectionArgs);
			break;
		case 20:
			// For code 20 the row id comes from the last path segment. A caller's selection is
			// wrapped in parentheses and ANDed with it, so an OR inside it cannot widen the match
			// past that row. For example, .../Feedback/7 with "title=?" deletes where _id=7 and
			// (title=?).
			String id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsDeleted = db.delete(DatabaseHelper.TABLE_FEEDBACK,
						FeedbackColumns.FEEDBACK_COLUMN_ID + "=" + id, 
						null);
			} else {
				rowsDeleted = db.delete(DatabaseHelper.TABLE_FEEDBACK,
						FeedbackColumns.FEEDBACK_COLUMN_ID + "=" + id 
						+ " and (" + selection + ")",
						selectionArgs);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		
		// The notification goes to observers of the exact URI passed in, and it is sent even when
		// rowsDeleted is 0.
		if (null != contentResolver)
        {
            contentResolver.notifyChange(uri, null);
        }
		
		return rowsDeleted;
	}

	@Override
	public String getType(Uri uri) {
	    Log.v("FeedbackProvider_Log", "getType  uri is :" + uri);

	    switch (uriMatcher.match(uri)) {
	    case 10:
	        return CONTENT_TYPE_FEEDBACKS;
	    case 20:
	        return CONTENT_ITEM_TYPE_FEEDBACKS;
	    }

	    // Also reached for NO_MATCH (-1), since the switch has no default branch.
	    throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int uriType = uriMatcher.match(uri);
		SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
		long id = 0;
		switch (uriType) {
		case 10:
			// SQLiteDatabase.insert returns the new row id, or -1 if the row could not be
			// inserted. Inserting through an item URI (code 20) is rejected by the default branch.
			id = sqlDB.insert(DatabaseHelper.TABLE_FEEDBACK, null, values);
			if (null != contentResolver) {
				contentResolver.notifyChange(uri, null);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// Appends the id to the request URI. For example, .../Feedback with id 5 becomes
		// .../Feedback/5, which matches code 20 for later reads.
		return Uri.parse(uri + "/" + id);
	}

	@Override
	public boolean onCreate() {
	    Log.v("FeedbackProvider_Log"," onCreate");
		context = getContext();
		initHelpers();
		// Returning true tells the platform the provider loaded. The database file is not opened
		// until the first getWritableDatabase call.
		return true;
	}

	private void initHelpers() {
		dbHelper = new DatabaseHelper(context);
		contentResolver = context.getContentResolver();
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Using SQLiteQueryBuilder instead of query() method
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		Log.v("FeedbackProvider_Log", "uri is :"+uri);
		// Check if the caller has requested a column which does not exists
		int uriType = uriMatcher.match(uri);
		// The projection check runs before the switch. For an unmatched URI with a non-null
		// projection, getProjectionColumns throws "Unknown uriType" instead of the switch throwing
		// "Unknown URI".
		checkProjection(uriType, projection);
		Log.v("FeedbackProvider_Log", "query uriType is :"+uriType);

		switch (uriType) {
		case 10:
			queryBuilder.setTables(DatabaseHelper.TABLE_FEEDBACK);
			break;
		case 20:
			queryBuilder.setTables(DatabaseHelper.TABLE_FEEDBACK);
			// SQLiteQueryBuilder ANDs this _id condition with the caller's selection, giving the
			// same row restriction that update and delete build by hand.
			queryBuilder.appendWhere(FeedbackColumns.FEEDBACK_COLUMN_ID + "=" + uri.getLastPathSegment());
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = queryBuilder.query(db, projection, selection,
				selectionArgs, null, null, sortOrder);
		
		// Registers the cursor for change notifications on the request URI, so the notifyChange
		// calls in insert, update and delete reach it.
		cursor.setNotificationUri(contentResolver, uri);

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		int uriType = uriMatcher.match(uri);
		SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
		int rowsUpdated = 0;
		switch (uriType) {
		case 10:
			rowsUpdated = sqlDB.update(DatabaseHelper.TABLE_FEEDBACK, values,
					selection, selectionArgs);
			break;
		case 20:
			// Builds the same id-plus-selection clause as delete. For example, .../Feedback/3 with
			// an empty selection updates only where _id=3, and selectionArgs are dropped in that
			// case.
			String id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsUpdated = sqlDB.update(DatabaseHelper.TABLE_FEEDBACK, values, 
						FeedbackColumns.FEEDBACK_COLUMN_ID + "=" + id, 
						null);
			} else {
				rowsUpdated = sqlDB.update(DatabaseHelper.TABLE_FEEDBACK, values,
						FeedbackColumns.FEEDBACK_COLUMN_ID + "=" + id 
						+ " and (" + selection + ")",
						selectionArgs);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		
		if (null != contentResolver)
        {
            contentResolver.notifyChange(uri, null);
        }
		
		return rowsUpdated;
	}

	/**
	 * A null projection skips the check, and the query then returns all columns. Duplicate names
	 * collapse in the set, so {"_id","_id"} passes, while {"_id","foo"} throws.
	 */
	private void checkProjection(int uriType, String[] projection) {
		if (projection != null) {
			HashSet<String> requestedColumns = new HashSet<String>(
					Arrays.asList(projection));
			HashSet<String> availableColumns = new HashSet<String>(
					Arrays.asList(getProjectionColumns(uriType)));
			
			// Check if all columns which are requested are available
			if (!availableColumns.containsAll(requestedColumns)) {
				throw new IllegalArgumentException(
						"Unknown columns in projection");
			}
		}
	}
	

	/**
	 * Both codes share one column list, which must match the columns DatabaseHelper creates. A new
	 * column must be added here too, or any query that names it is rejected.
	 */
	private String[] getProjectionColumns(int uriType) {
		String[] result = null;
		switch (uriType) {
		case 10:
		case 20:
			result = new String[] {
			FeedbackColumns.FEEDBACK_COLUMN_ID,
	    	FeedbackColumns.FEEDBACK_COLUMN_DESCRIPTION,
	    	FeedbackColumns.FEEDBACK_COLUMN_IMAGE_PATH,
	    	FeedbackColumns.FEEDBACK_COLUMN_CATEGORY_ID,
	    	FeedbackColumns.FEEDBACK_COLUMN_IS_SERVICE,
	    	FeedbackColumns.FEEDBACK_COLUMN_POST_ID,
	    	FeedbackColumns.FEEDBACK_COLUMN_POST_TIME,
	    	FeedbackColumns.FEEDBACK_COLUMN_POSTER,
	    	FeedbackColumns.FEEDBACK_COLUMN_QUESTION_ID,
	    	FeedbackColumns.FEEDBACK_COLUMN_TITLE
			};
			break;
			default:
				throw new IllegalArgumentException("Unknown uriType: " + uriType);

		}

		return result;
	}
	
}
