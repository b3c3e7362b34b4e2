/*
 * Creates and opens the SQLite database that holds the single feedback table, whose columns come
 * from the contract's column constants. On first creation it builds the table and then calls
 * SyncUtils to set up an account entry with the application context. An upgrade only logs a
 * warning, and a downgrade logs before deferring to the superclass.
 */
package com.htc.guide.sync.provider;

import static com.htc.guide.sync.provider.FeedbackContract.FeedbackColumns.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.htc.guide.sync.SyncUtils;

public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String TABLE_FEEDBACK = "Feedback";
	private final static String FEEDBACK_DATABASE_NAME = "feedback.db";
	private final static int DATABASE_VERSION = 1;

	/**
	 * Held for onCreate, which runs only when the database is first opened through
	 * getWritableDatabase or getReadableDatabase, not in this constructor, so a context must still
	 * be available then.
	 */
	private Context appContext;
	
	public DatabaseHelper(Context context) {
		super(context, FEEDBACK_DATABASE_NAME, null, DATABASE_VERSION);
		Log.i("DatabaseHelper_Log", "DatabaseHelper");
		appContext = context.getApplicationContext();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("DatabaseHelper_Log", "onCreate");
		createTable(db);
		
		//set up account entry
        SyncUtils.setupAccountEntry(appContext);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("DatabaseHelper_Log",
                        "Upgrading database from version " + oldVersion + " to "
                                        + newVersion + ", which will destroy all old data");
	}
	
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("DatabaseHelper_Log","onDowngrade database from version " + oldVersion + " to "
                            + newVersion + ", which will destroy all old data");
            // The platform's default onDowngrade throws an SQLiteException, so opening a database
            // file whose stored version is newer than DATABASE_VERSION fails here after the
            // warning is logged.
            super.onDowngrade(db, oldVersion, newVersion);
    }


	/**
	 * IF NOT EXISTS makes the statement do nothing when the table is already there. _id is the
	 * autoincrement primary key, and every other column is a plain INTEGER or TEXT with no NOT
	 * NULL constraint, so inserts may leave any of them null.
	 */
	private void createTable(SQLiteDatabase db) {

		// Create feedback table
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_FEEDBACK + "("
		+ FEEDBACK_COLUMN_ID + " integer primary key autoincrement, "
		+ FEEDBACK_COLUMN_POST_ID + "  INTEGER, "
		+ FEEDBACK_COLUMN_QUESTION_ID + "  INTEGER, "
		+ FEEDBACK_COLUMN_CATEGORY_ID + "  INTEGER,"
		+ FEEDBACK_COLUMN_POST_TIME + "  INTEGER,"
		+ FEEDBACK_COLUMN_IS_SERVICE + "  INTEGER,"
		+ FEEDBACK_COLUMN_POSTER + "  TEXT,"
		+ FEEDBACK_COLUMN_TITLE + "  TEXT,"
		+ FEEDBACK_COLUMN_DESCRIPTION + "  TEXT,"
		+ FEEDBACK_COLUMN_IMAGE_PATH + "  TEXT"
		+ ");";
		db.execSQL(sql);

	}
}
