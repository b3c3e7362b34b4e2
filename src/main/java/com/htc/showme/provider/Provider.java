/*
 * Runs a content provider over a SQLite database reached through mOpenHelper, serving how-to
 * articles, FAQs, show-me videos, tips, widget tips and a local feed. URI_MATCHER turns each
 * request path into an integer code, and query, insert, bulkInsert, delete and update each switch
 * on that code to pick a table or a hand-built SQL statement. Content is reloaded in two steps:
 * rows are first staged in a "_tmp" table through insert or bulkInsert, then an update on the same
 * tmp URI swaps it in for the live table and rebuilds that type's rows in the search table. Search
 * suggestions and subject lookups read through the search table or straight from the content
 * tables. The local feed and widget queries assemble MatrixCursors in memory, and openFile serves
 * thumbnails from a single folder.
 */
package com.htc.showme.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.htc.showme.Constants;
import com.htc.showme.R;
import com.htc.showme.storage.StorageHelper;
import com.htc.showme.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class Provider extends ContentProvider {

	private static final String TAG = Provider.class.getSimpleName();

	public static final String AUTHORITY = "com.htc.showme";

	public static final Uri CONTENT_URI = new Uri.Builder()
			.authority(AUTHORITY).scheme(ContentResolver.SCHEME_CONTENT)
			.build();

	/**
	 * Codes returned by URI_MATCHER; the switches in the CRUD methods branch on them, so each
	 * value only has to be distinct.
	 */
	private static final int HOWTO = 0;
	private static final int HOWTO_STREAM = 1;
	private static final int SHOWME = 2;
	private static final int SHOWME_STREAM = 3;
	private static final int FAQ = 4;
	private static final int FAQ_STREAM = 5;
	private static final int SEARCH_SUGGEST_QUERY_URI = 6;
	private static final int HOWTO_TMP = 7;
	private static final int SHOWME_TMP = 8;
	private static final int TIPS = 9;
	private static final int TIPS_STREAM = 10;
	private static final int SUBJECT_PATH_STREAM = 11;
	private static final int SUBJECTS = 12;
	private static final int LOCALFEED_QUEUE = 13;
	private static final int LOCALFEED = 14;
	private static final int WIDGET_HOWTO = 15;
	private static final int WIDGET_SHOWME = 16;
	private static final int TIPS_WIDGET = 17;
	private static final int TIPS_WIDGET_STREAM = 18;
	private static final int FAQ_TMP = 19;

	/**
	 * Content type codes written into the search table's type column by buildSearchInsertSql and
	 * matched by the search selections, so how-to, show-me and FAQ rows that share an _id stay
	 * apart; copyRowsFromCursor also uses HOWTO_TYPE and SHOWME_TYPE as its mode switch.
	 */
	private static int HOWTO_TYPE = 0, SHOWME_TYPE = 1, FAQ_TYPE = 2;

	public static final String SUBJECT_PATH = "subject_path";

	public static final String SUBJECT_LIST_PATH = "subject_list_path";

	/**
	 * Maps each path to its code; "#" matches only a numeric segment, so "howto/tmp" never falls
	 * into HOWTO_STREAM, while "*" matches any single segment such as search text or a subject
	 * name.
	 */
	private static UriMatcher buildUriMatcher() {
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(AUTHORITY, "howto", HOWTO);
		matcher.addURI(AUTHORITY, "howto/#", HOWTO_STREAM);
		matcher.addURI(AUTHORITY, "showme", SHOWME);
		matcher.addURI(AUTHORITY, "showme/#", SHOWME_STREAM);
		matcher.addURI(AUTHORITY, "faq", FAQ);
		matcher.addURI(AUTHORITY, "faq/#", FAQ_STREAM);
		// The single segment after the suggestion path is the text typed by the user, which query
		// passes on as the LIKE term.
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*",
				SEARCH_SUGGEST_QUERY_URI);
		matcher.addURI(AUTHORITY, SUBJECT_PATH + "/*", SUBJECT_PATH_STREAM);
		matcher.addURI(AUTHORITY, SUBJECT_PATH, SUBJECTS);
		matcher.addURI(AUTHORITY, "howto/tmp", HOWTO_TMP);
		matcher.addURI(AUTHORITY, "faq/tmp", FAQ_TMP);
		matcher.addURI(AUTHORITY, "showme/tmp", SHOWME_TMP);
		matcher.addURI(AUTHORITY, "tips", TIPS);
		matcher.addURI(AUTHORITY, "tips/#", TIPS_STREAM);
		matcher.addURI(AUTHORITY, Localfeed_queue.TABLE_NAME, LOCALFEED_QUEUE);
		matcher.addURI(AUTHORITY, Localfeed.TABLE_NAME, LOCALFEED);
		matcher.addURI(AUTHORITY, "widget_howto", WIDGET_HOWTO);
		matcher.addURI(AUTHORITY, "widget_showme", WIDGET_SHOWME);
		matcher.addURI(AUTHORITY, Tips_widget.TABLE_NAME, TIPS_WIDGET);
		matcher.addURI(AUTHORITY, Tips_widget.TABLE_NAME + "/#",
				TIPS_WIDGET_STREAM);
		return matcher;
	}

	/**
	 * Built once when the class loads and shared by every call, because the mapping never changes
	 * at run time.
	 */
	private static final UriMatcher URI_MATCHER = buildUriMatcher();

	/**
	 * Sole column of the empty cursor returned by querySearchSuggestions and queryBySubject when
	 * storage is unavailable.
	 */
	private static final String[] ID_PROJECTION = new String[] { BaseColumns._ID };

	/**
	 * Same columns as HOWTO_SUGGEST_PROJECTION plus an orderMatchCol produced by matchinfo(), the
	 * SQLite full-text auxiliary function applied to the search table.
	 */
	private static final String[] HOWTO_SUGGEST_PROJECTION_WITH_MATCHINFO = {
	"howto._id as _id",
			"howto.title as suggest_text_1",
			"howto.description as suggest_text_2",
			"'" + Howto.CONTENT_URI.toString() + "' as suggest_intent_data",
			"howto._id as suggest_intent_data_id",
			"'" + SearchManager.SUGGEST_NEVER_MAKE_SHORTCUT
					+ "' as suggest_shortcut_id",
			"'com.htc.showme.HOWTO' as suggest_intent_action",
			"matchinfo(" + Search.TABLE + ") as orderMatchCol"
	};

	/**
	 * Aliases how-to columns to the SearchManager suggestion column names; the intent data is the
	 * fixed how-to content URI and the row _id goes into suggest_intent_data_id, which the search
	 * framework appends to that URI when a suggestion is picked.
	 */
	private static final String[] HOWTO_SUGGEST_PROJECTION = {
	"howto._id as _id",
			"howto.title as suggest_text_1",
			"howto.description as suggest_text_2",
			"'" + Howto.CONTENT_URI.toString() + "' as suggest_intent_data",
			"howto._id as suggest_intent_data_id",
			"'" + SearchManager.SUGGEST_NEVER_MAKE_SHORTCUT
					+ "' as suggest_shortcut_id",
			"'com.htc.showme.HOWTO' as suggest_intent_action"
	};

	/**
	 * Same shape as the how-to projection but pointing at the FAQ content URI, while keeping the
	 * same HOWTO intent action.
	 */
	private static final String[] FAQ_SUGGEST_PROJECTION = {
	"faq._id as _id",
			"faq.title as suggest_text_1",
			"faq.description as suggest_text_2",
			"'" + Faq.CONTENT_URI.toString() + "' as suggest_intent_data",
			"faq._id as suggest_intent_data_id",
			"'" + SearchManager.SUGGEST_NEVER_MAKE_SHORTCUT
					+ "' as suggest_shortcut_id",
			"'com.htc.showme.HOWTO' as suggest_intent_action"
	};

	/**
	 * The intent data is the row's stream_id itself and the data id column is NULL, so nothing is
	 * appended to it.
	 */
	private static final String[] SHOWME_SUGGEST_PROJECTION = {
	"showme._id as _id",
			"showme.title as suggest_text_1",
			"showme.description as suggest_text_2",
			"showme." + Showme.STREAM_ID + " as suggest_intent_data",
			"NULL as suggest_intent_data_id",
			"'" + SearchManager.SUGGEST_NEVER_MAKE_SHORTCUT
					+ "' as suggest_shortcut_id",
			"'com.htc.showme.SHOWME' as suggest_intent_action"
	};

	/**
	 * Puts size instead of description into suggest_text_2 and adds the thumb column as
	 * suggest_icon_1, giving eight columns against the seven of the how-to and FAQ projections it
	 * is merged with in queryBySubject.
	 */
	private static final String[] SHOWME_SUGGEST_PROJECTION_WITH_THUMB = {
	"showme._id as _id",
			"showme.title as suggest_text_1",
			"showme.size as suggest_text_2",
			"showme." + Showme.STREAM_ID + " as suggest_intent_data",
			"NULL as suggest_intent_data_id",
			"'" + SearchManager.SUGGEST_NEVER_MAKE_SHORTCUT
					+ "' as suggest_shortcut_id",
			"showme." + Showme.THUMB + " as suggest_icon_1",
			"'com.htc.showme.SHOWME' as suggest_intent_action"
	};

	/**
	 * Keeps how-to rows whose _id has a search row of type HOWTO_TYPE matching any of three LIKE
	 * placeholders on title, description or keywords; for the text "wifi" all three are bound to
	 * "%wifi%".
	 */
	private static final String HOWTO_SEARCH_SELECTION = "howto._id IN (SELECT _id FROM "
			+ Search.TABLE
			+ " WHERE ("
			+ Search.TABLE
			+ "."
			+ Search.TITLE
			+ " LIKE ? OR "
			+ Search.DESCRIPTION
			+ " LIKE ? OR "
			+ Search.KEYWORDS
			+ " LIKE ?) AND "
			+ Search.TABLE
			+ "."
			+ Search.TYPE + "=" + HOWTO_TYPE + ")";


	/**
	 * FAQ counterpart of HOWTO_SEARCH_SELECTION, filtered on FAQ_TYPE and also taking three LIKE
	 * arguments.
	 */
	private static final String FAQ_SEARCH_SELECTION = "faq._id IN (SELECT _id FROM "
			+ Search.TABLE
			+ " WHERE ("
			+ Search.TABLE
			+ "."
			+ Search.TITLE
			+ " LIKE ? OR "
			+ Search.DESCRIPTION
			+ " LIKE ? OR "
			+ Search.KEYWORDS
			+ " LIKE ?) AND "
			+ Search.TABLE
			+ "."
			+ Search.TYPE + "=" + FAQ_TYPE + ")";


	/**
	 * Standard SearchManager suggestion column names, in the same order as the aliases in the
	 * suggest projections.
	 */
	private static final String[] SEARCH_SUGGEST_COLUMNS = {
			BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1,
			SearchManager.SUGGEST_COLUMN_TEXT_2,
			SearchManager.SUGGEST_COLUMN_INTENT_DATA,
			SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
			SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
			SearchManager.SUGGEST_COLUMN_INTENT_ACTION };

	/**
	 * Created in onCreate and used by every query and write to obtain the database; it also
	 * supplies the table drop and temporary-table create steps used by the swaps in update.
	 */
	public OpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new OpenHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// One readable database serves every branch, including the raw SQL and the
		// MatrixCursor-building cases.
		final SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		final Cursor c;

		switch (URI_MATCHER.match(uri)) {
		case HOWTO: {
			// The projection argument is not used here, so callers always receive every column of
			// the how-to table.
			c = db.query(Howto.TABLE_NAME, null, selection, selectionArgs,
					null, null, sortOrder);
			break;
		}
		case HOWTO_STREAM: {
			// The numeric id comes from the last path segment and is bound as an argument rather
			// than spliced into the SQL.
			c = db.query(Howto.TABLE_NAME, null, BaseColumns._ID + "=?",
					new String[] { uri.getLastPathSegment() }, null, null, null);
			break;
		}
		case SHOWME: {
			c = db.query(Showme.TABLE_NAME, projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		}
		case SHOWME_STREAM: {
			c = db.query(Showme.TABLE_NAME, null, BaseColumns._ID + "=?",
					new String[] { uri.getLastPathSegment() }, null, null, null);
			break;
		}
		case FAQ: {
			c = db.query(Faq.TABLE_NAME, null, selection, selectionArgs, null,
					null, sortOrder);
			break;
		}
		case FAQ_STREAM: {
			c = db.query(Faq.TABLE_NAME, null, BaseColumns._ID + "=?",
					new String[] { uri.getLastPathSegment() }, null, null, null);
			break;
		}
		case SEARCH_SUGGEST_QUERY_URI: {
			// The last segment holds the raw search text; querySearchSuggestions wraps it in %
			// wildcards.
			c = querySearchSuggestions(db, uri.getLastPathSegment());
			break;
		}
		case SUBJECT_PATH_STREAM: {
			c = queryBySubject(db, uri.getLastPathSegment());
			break;
		}
		case SUBJECTS: {
			// Lower-casing before DISTINCT merges subjects that differ only in case, so "Camera"
			// and "camera" yield a single row "camera".
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT DISTINCT LOWER(").append(Howto.SUBJECT)
					.append(") FROM ").append(Howto.TABLE_NAME);
			c = db.rawQuery(sb.toString(), null);
			break;
		}
		// Lets callers read rows staged in the temporary show-me table before update swaps it in.
		case SHOWME_TMP: {
			c = db.query(Showme.TABLE_NAME_TMP, projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		}
		case TIPS: {
			// Joins tips to how-to rows whose topic equals the tip's tag; with selection "state=?"
			// the statement becomes "SELECT * FROM tips,howto WHERE (tips.tag=howto.topic) AND
			// (state=?) GROUP BY tips._id ORDER BY _id".
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT * FROM ").append(Tips.TABLE_NAME).append(",")
					.append(Howto.TABLE_NAME).append(" ");
			sql.append("WHERE (").append(Tips.TABLE_NAME).append(".")
					.append(Tips.TAG).append("=").append(Howto.TABLE_NAME)
					.append(".").append(Howto.TOPIC).append(")");

			// The caller's selection is wrapped in parentheses so an OR inside it cannot loosen
			// the join condition.
			if (selection != null) {
				sql.append(" AND (").append(selection).append(") ");
			} else {
				sql.append(" ");
			}
			// Grouping on tips._id leaves one row per tip even when several how-to rows share its
			// topic; projection and sortOrder are not used in this case.
			sql.append("GROUP BY ").append(Tips.TABLE_NAME).append(".")
					.append(BaseColumns._ID).append(" ").append("ORDER BY ")
					.append(Tips.SORT_ORDER);
			c = db.rawQuery(sql.toString(), selectionArgs);
			break;
		}
		case TIPS_STREAM: {
			c = db.query(Tips.TABLE_NAME, null, BaseColumns._ID + "=?",
					new String[] { uri.getLastPathSegment() }, null, null,
					Tips.SORT_ORDER);
			break;
		}
		case LOCALFEED_QUEUE: {
			c = db.query(Localfeed_queue.TABLE_NAME, projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		}
		case LOCALFEED: {
			// Column order of every feed row; type is 0 for a tip, 1 for a show-me video and 99
			// for the default feed entry, all stored as strings.
			MatrixCursor matrixCursor = new MatrixCursor(new String[] {
					"uri", "thumb", "text", "type", "timestamp" });
			List<LocalFeedComparableType> list = new ArrayList<LocalFeedComparableType>();
			Cursor tipsCursor = null;
			// The inner join drops localfeed rows whose uri matches no tip tag; each surviving row
			// carries the tip's header resource name and the feed timestamp.
			tipsCursor = db
					.rawQuery(
							"select header, timestamp, localfeed.uri from localfeed inner join tips on localfeed.uri = tips.tag",
							null);
			collectLocalFeed(db, tipsCursor, list, 0);
			if (tipsCursor != null) {
				tipsCursor.close();
			}
			Cursor showmeCursor = null;
			// Show-me feed rows come from localfeed entries whose uri equals a video's stream_id,
			// taking the title and landscape thumbnail.
			showmeCursor = db
					.rawQuery(
							"select title, timestamp, localfeed.uri, thumblandscape from localfeed inner join showme on localfeed.uri = showme.stream_id",
							null);
			collectLocalFeed(db, showmeCursor, list, 1);
			if (showmeCursor != null) {
				showmeCursor.close();
			}
			Cursor defaultFeedUrlCursor = null;
			// Looks up the localfeed row whose uri is the literal "default_feed_uri"; only its
			// first row is used.
			defaultFeedUrlCursor = db
					.rawQuery(
							"select uri, timestamp from localfeed where uri=?",
							new String[] { "default_feed_uri" });
			if (defaultFeedUrlCursor != null) {
				if (defaultFeedUrlCursor.moveToNext()) {
					// The default entry's text depends on what came before: with no tip or show-me
					// rows it gets the download title, otherwise the welcome title.
					if (list.isEmpty()) {
						addDefaultFeedRow(
								list,
								defaultFeedUrlCursor,
								getContext().getResources().getString(
										R.string.download_title));
					} else {
						addDefaultFeedRow(
								list,
								defaultFeedUrlCursor,
								getContext().getResources().getString(
										R.string.welcome_title));
					}
				}
			}
			if (defaultFeedUrlCursor != null) {
				defaultFeedUrlCursor.close();
			}
			// Orders by ascending timestamp; Collections.sort is stable, so rows with equal
			// timestamps keep their collection order of tips, then videos, then the default entry.
			Collections.sort(list);
			c = addFeedRows(list, matrixCursor);
			break;
		}
		case WIDGET_HOWTO: {
			// Widget tips are rows of tips_widget with state "0" and a non-null uri;
			// copyRowsFromCursor drops any whose message is empty.
			MatrixCursor matrixCursor = new MatrixCursor(new String[] { "tag",
					"header", "message" });
			Cursor cursor = null;
			cursor = db
					.rawQuery(
							"select header, message, tag from tips_widget where state=? AND uri NOT null",
							new String[] { "0" });
			c = copyRowsFromCursor(cursor, matrixCursor, HOWTO_TYPE);
			if (cursor != null) {
				cursor.close();
			}
			break;
		}
		case WIDGET_SHOWME: {
			// Queued show-me entries in state "0" joined to their video rows, giving title,
			// description, the queue uri and thumbnail.
			MatrixCursor matrixCursor = new MatrixCursor(new String[] {
					"title", "uri", "description", "thumb" });
			Cursor cursor = null;
			cursor = db
					.rawQuery(
							"select title, description, localfeed_queue.uri, thumb from localfeed_queue inner join showme on localfeed_queue.uri = showme.stream_id AND localfeed_queue.state=?",
							new String[] { "0" });
			c = copyRowsFromCursor(cursor, matrixCursor, SHOWME_TYPE);
			if (cursor != null) {
				cursor.close();
			}
			break;
		}
		case TIPS_WIDGET: {
			// Same join, selection wrapping and grouping as the TIPS case, but over tips_widget
			// and its own sort order.
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT * FROM ").append(Tips_widget.TABLE_NAME)
					.append(",").append(Howto.TABLE_NAME).append(" ");
			sql.append("WHERE (").append(Tips_widget.TABLE_NAME).append(".")
					.append(Tips_widget.TAG).append("=")
					.append(Howto.TABLE_NAME).append(".").append(Howto.TOPIC)
					.append(")");

			if (selection != null) {
				sql.append(" AND (").append(selection).append(") ");
			} else {
				sql.append(" ");
			}
			sql.append("GROUP BY ").append(Tips_widget.TABLE_NAME).append(".")
					.append(BaseColumns._ID).append(" ").append("ORDER BY ")
					.append(Tips_widget.SORT_ORDER);
			c = db.rawQuery(sql.toString(), selectionArgs);
			break;
		}
		case TIPS_WIDGET_STREAM: {
			c = db.query(Tips_widget.TABLE_NAME, null, BaseColumns._ID + "=?",
					new String[] { uri.getLastPathSegment() }, null, null,
					Tips_widget.SORT_ORDER);
			break;
		}
		default: {
			// Any unmatched URI throws before a cursor exists, so the notification step below
			// always has a cursor to work on.
			throw new UnsupportedOperationException();
		}
		}
		// Registers the request URI so that notifyChange calls in insert, delete and update on
		// that URI reach observers of this cursor.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/**
	 * Copies rows from a raw cursor into the MatrixCursor whose column order matches the values
	 * added; HOWTO_TYPE selects the tip layout, any other type the show-me layout.
	 */
	private MatrixCursor copyRowsFromCursor(Cursor cursor,
			MatrixCursor matrixCursor, int type) {
		if (cursor != null) {
			if (type == HOWTO_TYPE) {
				while (cursor.moveToNext()) {
					String message = Utils.getString(cursor, "message");
					// TextUtils.isEmpty is true for both null and "", so tips with no message
					// never reach the widget.
					if (TextUtils.isEmpty(message)) {
						continue;
					}
					matrixCursor.addRow(new String[] {
							Utils.getString(cursor, "tag"),
							Utils.getString(cursor, "header"), message });
				}
			} else {
				while (cursor.moveToNext()) {
					// Showme.VIDEO is the column name "uri", which here reads the
					// localfeed_queue.uri value selected by the WIDGET_SHOWME query.
					matrixCursor.addRow(new String[] {
							Utils.getString(cursor, Showme.TITLE),
							Utils.getString(cursor, Showme.VIDEO),
							Utils.getString(cursor, Showme.DESCRIPTION),
							Utils.getString(cursor, Showme.THUMB) });
				}
			}
		}
		return matrixCursor;
	}

	/**
	 * Writes the sorted feed rows in the uri, thumb, text, type, timestamp order of the matrix
	 * columns, turning the numbers into decimal strings.
	 */
	private MatrixCursor addFeedRows(List<LocalFeedComparableType> list,
			MatrixCursor matrixCursor) {
		for (LocalFeedComparableType temp : list) {
			matrixCursor.addRow(new String[] { temp.uri, temp.thumb, temp.text,
					String.valueOf(temp.type), String.valueOf(temp.timestamp) });
		}
		return matrixCursor;
	}

	/**
	 * Reads uri and timestamp from the cursor's current row, so the caller must have moved it onto
	 * a row first; the entry has an empty thumb and type 99.
	 */
	private void addDefaultFeedRow(List<LocalFeedComparableType> list,
			Cursor cursor, String text) {
		LocalFeedComparableType temp = new LocalFeedComparableType(
				Utils.getString(cursor, Localfeed.URI), "", text, 99,
				Utils.getLong(cursor, Localfeed.TIMESTAMP));
		list.add(temp);
	}

	// type 1 reads show-me rows, any other type reads tip rows whose header is a string resource name
	private void collectLocalFeed(SQLiteDatabase db, Cursor cursor,
			List<LocalFeedComparableType> list, int type) {
		// A null cursor or list adds nothing and raises no error.
		if (cursor == null || list == null) {
			return;
		}
		if (type == 1) {
			while (cursor.moveToNext()) {
				LocalFeedComparableType temp = new LocalFeedComparableType(
						Utils.getString(cursor, Localfeed.URI),
						Utils.getString(cursor, Showme.THUMB_LANDS),
						Utils.getString(cursor, Showme.TITLE), 1,
						Utils.getLong(cursor, Localfeed.TIMESTAMP));
				list.add(temp);
			}
		} else {
			while (cursor.moveToNext()) {
				String headerResString = Utils.getString(cursor,
						Tips.HEADER);
				String header;
				// The header column holds a string resource name that is resolved in this package;
				// a name with no matching resource yields id 0, which getString rejects with an
				// exception.
				int resId = getContext().getResources().getIdentifier(
						"string/" + headerResString, null,
						getContext().getPackageName());
				header = getContext().getResources().getString(resId);
				// On China builds every "Wi-Fi" in the resolved header is shown as "WLAN".
				if (Utils.isChinaProject()) {
					header = header.replace("Wi-Fi", "WLAN");
				}
				LocalFeedComparableType temp = new LocalFeedComparableType(
						Utils.getString(cursor, Localfeed.URI), "", header, 0,
						Utils.getLong(cursor, Localfeed.TIMESTAMP));
				list.add(temp);
			}
		}
	}

	/**
	 * One local-feed entry held in memory while the feed is assembled; instances are created only
	 * by collectLocalFeed and addDefaultFeedRow.
	 */
	public class LocalFeedComparableType implements
			Comparable<LocalFeedComparableType> {
		String uri, text, thumb;
		long timestamp;
		int type;

		public LocalFeedComparableType(String uri, String thumb,
				String header, int type, long time) {
			this.uri = uri;
			this.text = header;
			this.thumb = thumb;
			this.timestamp = time;
			this.type = type;
		}

		@Override
		public int compareTo(LocalFeedComparableType another) {
			// Ascending by timestamp; Long.compare avoids the overflow that subtracting two longs
			// could cause.
			return Long.compare(this.timestamp, another.timestamp);
		}
	}

	/**
	 * Returns an empty single-column cursor when storage is unavailable; otherwise unions how-to,
	 * FAQ and show-me suggestion rows that match the text.
	 */
	private Cursor querySearchSuggestions(SQLiteDatabase db, String selection) {
		final Cursor c;

		if (!StorageHelper.isStorageAvailable()) {
			c = new MatrixCursor(ID_PROJECTION);
		} else {
			SQLiteQueryBuilder builder = null;
			String howtoQuery = null;
			String faqQuery = null;
			String showmeQuery = null;

			builder = new SQLiteQueryBuilder();
			builder.setTables(Howto.TABLE_NAME);
			// With an empty column set and an offset of 100, every projection entry, all at index
			// below 100, is kept as written instead of being replaced by NULL; the how-to and FAQ
			// filters keep only Article types 0 and 1.
			howtoQuery = builder.buildUnionSubQuery(
					"intent_extra_data_key",
					HOWTO_SUGGEST_PROJECTION, new HashSet<String>(), 100,
					Howto.TABLE_NAME, HOWTO_SEARCH_SELECTION + " AND "
							+ Howto.TABLE_NAME + "." + Howto.TYPE + " IN (0,1)",
					null, null);

			builder = new SQLiteQueryBuilder();
			builder.setTables(Faq.TABLE_NAME);
			faqQuery = builder.buildUnionSubQuery(
					"intent_extra_data_key",
					FAQ_SUGGEST_PROJECTION, new HashSet<String>(), 100,
					Faq.TABLE_NAME, FAQ_SEARCH_SELECTION + " AND "
							+ Faq.TABLE_NAME + "." + Faq.TYPE + " IN (0,1)",
					null, null);

			builder = new SQLiteQueryBuilder();
			builder.setTables(Showme.TABLE_NAME);
			// Show-me rows are matched directly on their own title and description, with two
			// placeholders and no type filter.
			showmeQuery = builder.buildUnionSubQuery(
					"intent_extra_data_key",
					SHOWME_SUGGEST_PROJECTION, new HashSet<String>(), 100,
					Showme.TABLE_NAME, "("
							+ Showme.TABLE_NAME + "." + Showme.TITLE
							+ " LIKE ?"
							+ " OR "
							+ Showme.DESCRIPTION + " LIKE ?"
							+ ")", null, null);

			builder = new SQLiteQueryBuilder();
			// The eight arguments fill the placeholders in order, three for how-to, three for FAQ
			// and two for show-me; a % or _ inside the typed text acts as a LIKE wildcard, and
			// UNION drops duplicate rows.
			c = db.rawQuery(builder.buildUnionQuery(new String[] { howtoQuery,
					faqQuery, showmeQuery }, null, null), new String[] {
					"%" + selection + "%", "%" + selection + "%",
					"%" + selection + "%", "%" + selection + "%",
					"%" + selection + "%", "%" + selection + "%",
					"%" + selection + "%", "%" + selection + "%" });
		}
		return c;
	}

	/**
	 * Merges three lookups for one subject: how-to and FAQ rows compare LOWER(subject) with the
	 * lower-cased argument, while show-me rows compare appfeat as stored with the lower-cased
	 * argument.
	 */
	private Cursor queryBySubject(SQLiteDatabase db, String seletion) {
		final Cursor c;
		if (!StorageHelper.isStorageAvailable()) {
			c = new MatrixCursor(ID_PROJECTION);
		} else {
			final Cursor howtoQ = db.query(Howto.TABLE_NAME,
					HOWTO_SUGGEST_PROJECTION, "LOWER(subject) = ? ",
					new String[] { seletion.toLowerCase() }, null, null,
					Howto.SORT_ORDER);
			final Cursor faqQ = db.query(Faq.TABLE_NAME,
					FAQ_SUGGEST_PROJECTION, "LOWER(subject) = ? AND "
							+ Faq.TYPE + " IN (0,1)",
					new String[] { seletion.toLowerCase() }, null, null,
					Faq.SORT_ORDER);

			final Cursor showmeQ = db.query(Showme.TABLE_NAME,
					SHOWME_SUGGEST_PROJECTION_WITH_THUMB,
					Showme.APPFEAT + " = ? ",
					new String[] { seletion.toLowerCase() }, null, null, null);

			// The merged cursor lists show-me rows first, then how-to, then FAQ rows.
			c = new MergeCursor(new Cursor[] { showmeQ, howtoQ, faqQ });
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI reports the same item MIME type, whatever table it addresses.
		return "vnd.android.cursor.item/showme";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Each insert runs in its own transaction, which is committed only after the branch
		// reaches setTransactionSuccessful.
		final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		db.beginTransaction();
		Uri result = null;

		try {
			switch (URI_MATCHER.match(uri)) {
			case HOWTO: {
				// SQLiteDatabase.insert returns -1 instead of throwing when a row cannot be
				// stored, so the returned URI can end in "-1".
				long id = db.insert(Howto.TABLE_NAME, Howto._ID, values);
				result = Uri.withAppendedPath(Howto.CONTENT_URI,
						String.valueOf(id));
				db.setTransactionSuccessful();
				break;
			}
			case SHOWME: {
				long id = db.insert(Showme.TABLE_NAME, Showme._ID, values);
				result = Uri.withAppendedPath(Showme.CONTENT_URI,
						String.valueOf(id));
				db.setTransactionSuccessful();
				break;
			}
			case FAQ: {
				long id = db.insert(Faq.TABLE_NAME, Faq._ID, values);
				result = Uri.withAppendedPath(Faq.CONTENT_URI,
						String.valueOf(id));
				db.setTransactionSuccessful();
				break;
			}
			case HOWTO_TMP: {
				// insertOrThrow makes a failed staging insert throw, which skips
				// setTransactionSuccessful so the transaction rolls back and the exception reaches
				// the caller.
				long id = db.insertOrThrow(Howto.TABLE_NAME_TMP,
						Howto._ID, values);
				result = Uri.withAppendedPath(Howto.TMP_URI,
						String.valueOf(id));
				db.setTransactionSuccessful();
				break;
			}
			case FAQ_TMP: {
				long id = db.insertOrThrow(Faq.TABLE_NAME_TMP,
						Faq._ID, values);
				result = Uri
						.withAppendedPath(Faq.TMP_URI, String.valueOf(id));
				db.setTransactionSuccessful();
				break;
			}
			case SHOWME_TMP: {
				long id = db.insert(Showme.TABLE_NAME_TMP,
						Showme._ID, values);
				result = Uri.withAppendedPath(Showme.TMP_URI,
						String.valueOf(id));
				db.setTransactionSuccessful();
				break;
			}
			case TIPS: {
				long id = db.insert(Tips.TABLE_NAME, Tips._ID, values);
				result = Uri.withAppendedPath(Tips.CONTENT_URI,
						String.valueOf(id));
				db.setTransactionSuccessful();
				break;
			}
			case LOCALFEED_QUEUE: {
				long id = db.insert(Localfeed_queue.TABLE_NAME, Localfeed_queue._ID,
						values);
				result = Uri.withAppendedPath(Localfeed_queue.CONTENT_URI,
						String.valueOf(id));
				db.setTransactionSuccessful();
				break;
			}
			case LOCALFEED: {
				long id = db.insert(Localfeed.TABLE_NAME, Localfeed._ID, values);
				result = Uri.withAppendedPath(Localfeed.CONTENT_URI,
						String.valueOf(id));
				db.setTransactionSuccessful();
				break;
			}
			case TIPS_WIDGET: {
				long id = db.insert(Tips_widget.TABLE_NAME,
						Tips_widget._ID, values);
				result = Uri.withAppendedPath(Tips_widget.CONTENT_URI,
						String.valueOf(id));
				db.setTransactionSuccessful();
				break;
			}
			default: {
				throw new UnsupportedOperationException();
			}
			}
		} finally {
			// Runs on every path, including the exception for an unmatched URI, so the transaction
			// is always closed.
			db.endTransaction();
		}

		// Among inserts, only localfeed rows notify observers; staging and other inserts stay
		// silent until a later update or delete.
		if (URI_MATCHER.match(uri) == LOCALFEED) {
			getContext().getContentResolver().notifyChange(uri, null);
		}

		return result;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] valuesArray) {
		final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int insertCount = 0;

		switch (URI_MATCHER.match(uri)) {
		case HOWTO_TMP: {
			db.beginTransaction();
			try {
				for (final ContentValues values : valuesArray) {
					db.insert(Howto.TABLE_NAME_TMP, Howto._ID, values);
				}
				db.setTransactionSuccessful();
				// Reports the array length, not the rows actually stored, because db.insert
				// signals a failed row by returning -1 rather than throwing.
				insertCount = valuesArray.length;
			} finally {
				db.endTransaction();
			}
			break;
		}
		case FAQ_TMP: {
			db.beginTransaction();
			try {
				for (final ContentValues values : valuesArray) {
					db.insert(Faq.TABLE_NAME_TMP, Faq._ID, values);
				}
				db.setTransactionSuccessful();
				insertCount = valuesArray.length;
			} finally {
				db.endTransaction();
			}
			break;
		}
		default: {
			throw new UnsupportedOperationException("unsupported uri: " + uri);
		}
		}

		return insertCount;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// Every matched branch overwrites this value, and an unmatched URI throws, so -1 is never
		// returned.
		int rowsAffected = -1;
		db.beginTransaction();

		try {
			switch (URI_MATCHER.match(uri)) {
			case HOWTO: {
				rowsAffected = db.delete(Howto.TABLE_NAME, selection,
						selectionArgs);
				db.setTransactionSuccessful();
				break;
			}
			case HOWTO_STREAM: {
				rowsAffected = db.delete(Howto.TABLE_NAME, BaseColumns._ID
						+ "=?", new String[] { uri.getLastPathSegment() });
				db.setTransactionSuccessful();
				break;
			}
			case SHOWME: {
				rowsAffected = db.delete(Showme.TABLE_NAME, selection,
						selectionArgs);
				db.setTransactionSuccessful();
				break;
			}
			case SHOWME_STREAM: {
				rowsAffected = db.delete(Showme.TABLE_NAME, BaseColumns._ID
						+ "=?", new String[] { uri.getLastPathSegment() });
				db.setTransactionSuccessful();
				break;
			}
			case FAQ: {
				rowsAffected = db.delete(Faq.TABLE_NAME, selection,
						selectionArgs);
				db.setTransactionSuccessful();
				break;
			}
			case FAQ_STREAM: {
				rowsAffected = db.delete(Faq.TABLE_NAME, BaseColumns._ID
						+ "=?", new String[] { uri.getLastPathSegment() });
				db.setTransactionSuccessful();
				break;
			}
			case TIPS: {
				rowsAffected = db.delete(Tips.TABLE_NAME, selection,
						selectionArgs);
				db.setTransactionSuccessful();
				break;
			}
			case LOCALFEED_QUEUE: {
				rowsAffected = db.delete(Localfeed_queue.TABLE_NAME, selection,
						selectionArgs);
				db.setTransactionSuccessful();
				break;
			}
			case TIPS_WIDGET: {
				rowsAffected = db.delete(Tips_widget.TABLE_NAME, selection,
						selectionArgs);
				db.setTransactionSuccessful();
				break;
			}
			default: {
				throw new UnsupportedOperationException();
			}
			}
		} finally {
			db.endTransaction();
		}

		// Observers of the request URI are notified after the transaction closes, for every
		// matched URI.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsAffected;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// Stays -1 for the staging swaps, which issue schema and bulk SQL statements instead of a
		// counted update.
		int rowsAffected = -1;
		db.beginTransaction();

		try {
			switch (URI_MATCHER.match(uri)) {
			case HOWTO: {
				rowsAffected = db.update(Howto.TABLE_NAME, values, selection,
						selectionArgs);
				db.setTransactionSuccessful();
				break;
			}

			case HOWTO_STREAM: {
				rowsAffected = db.update(Howto.TABLE_NAME, values,
						BaseColumns._ID + "=?",
						new String[] { uri.getLastPathSegment() });
				db.setTransactionSuccessful();
				break;
			}

			case SHOWME: {
				rowsAffected = db.update(Showme.TABLE_NAME, values, selection,
						selectionArgs);
				db.setTransactionSuccessful();
				break;
			}

			case SHOWME_STREAM: {
				rowsAffected = db.update(Showme.TABLE_NAME, values,
						BaseColumns._ID + "=?",
						new String[] { uri.getLastPathSegment() });
				db.setTransactionSuccessful();
				break;
			}

			case FAQ: {
				rowsAffected = db.update(Faq.TABLE_NAME, values, selection,
						selectionArgs);
				db.setTransactionSuccessful();
				break;
			}

			case FAQ_STREAM: {
				rowsAffected = db.update(Faq.TABLE_NAME, values,
						BaseColumns._ID + "=?",
						new String[] { uri.getLastPathSegment() });
				db.setTransactionSuccessful();
				break;
			}

			case HOWTO_TMP: {
				// replace the live table with the freshly filled temporary one and rebuild its search rows
				mOpenHelper.dropTable(db, Howto.TABLE_NAME);
				db.execSQL("ALTER TABLE " + Howto.TABLE_NAME_TMP
						+ " RENAME TO " + Howto.TABLE_NAME);
				// An empty temporary table is recreated straight away so the next reload has
				// somewhere to stage rows; because the drop, rename, create and search rebuild
				// share one transaction, a failure at any step rolls back and the old live table
				// remains.
				mOpenHelper.createHowToTmp(db);
				// Search rows of this type are deleted before being copied again from the new
				// table, so stale _id values cannot survive the swap.
				db.execSQL(buildSearchDeleteSql(HOWTO_TYPE));
				db.execSQL(buildSearchInsertSql(HOWTO_TYPE));
				db.setTransactionSuccessful();
				// Notification below goes to the live table's URI, where readers are registered,
				// rather than to the tmp URI.
				uri = Howto.CONTENT_URI;
				break;
			}

			case SHOWME_TMP: {
				// Same swap sequence as the how-to case, applied to the show-me tables and
				// SHOWME_TYPE search rows.
				mOpenHelper.dropTable(db, Showme.TABLE_NAME);
				db.execSQL("ALTER TABLE " + Showme.TABLE_NAME_TMP
						+ " RENAME TO " + Showme.TABLE_NAME);
				mOpenHelper.createShowMeTmp(db);
				db.execSQL(buildSearchDeleteSql(SHOWME_TYPE));
				db.execSQL(buildSearchInsertSql(SHOWME_TYPE));
				db.setTransactionSuccessful();
				uri = Showme.CONTENT_URI;
				break;
			}

			case TIPS: {
				rowsAffected = db.update(Tips.TABLE_NAME, values, selection,
						selectionArgs);
				db.setTransactionSuccessful();
				break;
			}

			case TIPS_STREAM: {
				rowsAffected = db.update(Tips.TABLE_NAME, values,
						BaseColumns._ID + "=?",
						new String[] { uri.getLastPathSegment() });
				db.setTransactionSuccessful();
				break;
			}
			case LOCALFEED_QUEUE: {
				rowsAffected = db.update(Localfeed_queue.TABLE_NAME, values,
						selection, selectionArgs);
				db.setTransactionSuccessful();
				break;
			}
			case LOCALFEED: {
				rowsAffected = db.update(Localfeed.TABLE_NAME, values, selection,
						selectionArgs);
				db.setTransactionSuccessful();
				break;
			}
			case TIPS_WIDGET: {
				rowsAffected = db.update(Tips_widget.TABLE_NAME, values,
						selection, selectionArgs);
				db.setTransactionSuccessful();
				break;
			}
			case TIPS_WIDGET_STREAM: {
				rowsAffected = db.update(Tips_widget.TABLE_NAME, values,
						BaseColumns._ID + "=?",
						new String[] { uri.getLastPathSegment() });
				db.setTransactionSuccessful();
				break;
			}
			case FAQ_TMP: {
				// Same swap sequence as the how-to case, applied to the FAQ tables and FAQ_TYPE
				// search rows.
				mOpenHelper.dropTable(db, Faq.TABLE_NAME);
				db.execSQL("ALTER TABLE " + Faq.TABLE_NAME_TMP
						+ " RENAME TO " + Faq.TABLE_NAME);
				mOpenHelper.createFaqTmp(db);
				db.execSQL(buildSearchDeleteSql(FAQ_TYPE));
				db.execSQL(buildSearchInsertSql(FAQ_TYPE));
				db.setTransactionSuccessful();
				uri = Faq.CONTENT_URI;
				break;
			}
			default: {
				throw new UnsupportedOperationException();
			}
			}
		} finally {
			db.endTransaction();
		}

		getContext().getContentResolver().notifyChange(uri, null);
		// The match uses uri after any reassignment; a swap never sets it to the queue URI, so
		// only direct queue updates send the widget refresh broadcast.
		if (URI_MATCHER.match(uri) == LOCALFEED_QUEUE) {
			Intent intent = new Intent("com.htc.rosiewidgets.showme.UPDATE");
			getContext().sendBroadcast(intent);
		}
		return rowsAffected;
	}

	/**
	 * For FAQ_TYPE this returns "DELETE FROM search WHERE type = 2;".
	 */
	private String buildSearchDeleteSql(int type) {
		StringBuilder sql = new StringBuilder();
		sql.append("DELETE FROM ").append(Search.TABLE).append(" WHERE ")
				.append(Search.TYPE).append(" = ").append(type);
		return sql.append(";").toString();
	}

	// copies title, description and keywords of the given content type into the search table
	private String buildSearchInsertSql(int type) {
		StringBuilder sql = new StringBuilder();
		// For HOWTO_TYPE the finished statement reads "INSERT INTO
		// search(_id,type,title,description,keywords)SELECT _id,0 as
		// type,title,description,keywords FROM howto;", keeping each search row's _id equal to its
		// source row's _id.
		sql.append("INSERT INTO ").append(Search.TABLE).append("(")
				.append(BaseColumns._ID).append(",").append(Search.TYPE)
				.append(",").append(Search.TITLE).append(",")
				.append(Search.DESCRIPTION).append(",")
				.append(Search.KEYWORDS).append(")");

		sql.append("SELECT ").append(BaseColumns._ID).append(",")
				.append(type).append(" as " + Search.TYPE).append(",");

		// Howto.TITLE and Faq.TITLE both come from Article and name the same column, so either
		// branch writes "title".
		if (type == HOWTO_TYPE || type == SHOWME_TYPE) {
			sql.append(Howto.TITLE);
		} else {
			sql.append(Faq.TITLE);
		}

		sql.append(",");

		if (type == HOWTO_TYPE || type == SHOWME_TYPE) {
			sql.append(Howto.DESCRIPTION);
		} else {
			sql.append(Faq.DESCRIPTION);
		}

		sql.append(",");

		if (type == HOWTO_TYPE) {
			sql.append(Howto.KEYWORDS);
		} else if (type == SHOWME_TYPE) {
			sql.append("null AS" + Search.KEYWORDS);
		} else {
			sql.append(Faq.KEYWORDS);
		}

		sql.append(" FROM ");
		if (type == HOWTO_TYPE) {
			sql.append(Howto.TABLE_NAME);
		} else if (type == SHOWME_TYPE) {
			sql.append(Showme.TABLE_NAME);
		} else {
			sql.append(Faq.TABLE_NAME);
		}
		return sql.append(";").toString();
	}

	/**
	 * Serves a thumbnail whose file name is the URI's last segment; a URI with only one path
	 * segment gets no descriptor, and null is returned.
	 */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {
		ParcelFileDescriptor pfd = null;
		if (uri.getPathSegments().size() > 1) {
			String uriString = uri.getLastPathSegment();
			File file = new File(Constants.SHOWME_THUMB_PATH + uriString);
			// A name such as "../x.png" resolves outside the thumbnail folder and is refused with
			// FileNotFoundException.
			if (!isInsideThumbFolder(file)) {
				throw new FileNotFoundException(uri.toString());
			}
			// The file is always opened read-only, whatever mode the caller requests.
			pfd = ParcelFileDescriptor.open(file,
					ParcelFileDescriptor.MODE_READ_ONLY);
		}
		return pfd;
	}

	/**
	 * Canonical paths resolve ".." segments and symbolic links before the prefix test; any
	 * IOException counts as outside.
	 */
	private static boolean isInsideThumbFolder(File file) {
		try {
			String base = new File(Constants.SHOWME_THUMB_PATH)
					.getCanonicalPath();
			String path = file.getCanonicalPath();
			// Appending the separator stops a sibling folder that shares the name prefix, such as
			// "thumbs2" next to "thumbs", from passing the check.
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			return path.startsWith(prefix);
		} catch (java.io.IOException e) {
			return false;
		}
	}

	/**
	 * Column names and type codes shared by the how-to and FAQ tables; the suggestion and subject
	 * queries keep only types 0 and 1.
	 */
	public static interface Article extends BaseColumns {
		String TITLE = "title";
		String SUBJECT = "subject";
		String TOPIC = "topic";
		String DESCRIPTION = "description";
		String URI = "uri";
		String SORT_ORDER = BaseColumns._ID;
		String TYPE = "type";
		int TYPE_SUBARTICLE = 0;
		int TYPE_ARTICLE = 1;
		int TYPE_SECTION = 2;
		int TYPE_CATEGORY = 3;
		int TYPE_DISCLAIMER = 4;
		int TYPE_DUPLICATED_ARTICLE = 5;
		String KEYWORDS = "keywords";
		String ICON = "icon";
		String PARENT = "parent";
		String CHECKSUM = "checksum";
	}

	public static final class Howto implements Article {
		public static final String TABLE_NAME = "howto";
		public static final String TABLE_NAME_TMP = TABLE_NAME + "_" + "tmp";

		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				Provider.CONTENT_URI, "howto");
		public static final Uri TMP_URI = Uri.withAppendedPath(CONTENT_URI,
				"tmp");
	}

	/**
	 * Show-me video columns; VIDEO names the "uri" column, and stream_id is what localfeed and the
	 * queue store in their uri column.
	 */
	public static final class Showme implements BaseColumns {
		public static final String TABLE_NAME = "showme";
		public static final String TABLE_NAME_TMP = TABLE_NAME + "_" + "tmp";
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				Provider.CONTENT_URI, "showme");
		public static final Uri TMP_URI = Uri.withAppendedPath(CONTENT_URI,
				"tmp");
		public static final String NAME = "name";
		public static final String DESCRIPTION = "description";
		public static final String SIZE = "size";
		public static final String VIDEO = "uri";
		public static final String THUMB = "thumb";
		public static final String THUMB_LANDS = "thumblandscape";
		public static final String SHARE_URL = "share_url";
		public static final String LOCALE = "locale";
		public static final String CRC32 = "crc32";
		public static final String SORT_ORDER = BaseColumns._ID;
		public static final String TITLE = "title";
		public static final String APPFEAT = "appfeat";
		public static final String STREAM_ID = "stream_id";
		public static final String TOPICS = "topics";
		public static final String STATE = "state";
	}

	/**
	 * Queue of show-me entries for the widget; updating it through this provider triggers the
	 * widget update broadcast.
	 */
	public static class Localfeed_queue implements BaseColumns {
		public static final String TABLE_NAME = "localfeed_queue";
		public static final String URI = "uri";
		public static final String TIMESTAMP = "timestamp";
		public static final String STATE = "state";
		public static final String HAS_PROMOTED = "has_promoted";
		public static final String SHOWUP_COUNT = "showup_count";
		public static final String TILE_NO = "tile_no";
		public static final String TYPE = "type";
		public static final String INTENT = "intent";
		public static final String IS_DELETED = "is_deleted";
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				Provider.CONTENT_URI, TABLE_NAME);
	}

	/**
	 * Feed entries keyed by a uri that matches a tip tag, a video stream_id or the literal default
	 * feed key.
	 */
	public static class Localfeed implements BaseColumns {
		public static final String TABLE_NAME = "localfeed";
		public static final String URI = "uri";
		public static final String TIMESTAMP = "timestamp";
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				Provider.CONTENT_URI, TABLE_NAME);
	}

	/**
	 * FAQ table names and URIs, sharing the Article columns and the same two-step staging scheme
	 * as how-to.
	 */
	public static final class Faq implements Article {
		public static final String TABLE_NAME = "faq";
		public static final String TABLE_NAME_TMP = TABLE_NAME + "_" + "tmp";
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				Provider.CONTENT_URI, "faq");
		public static final Uri TMP_URI = Uri.withAppendedPath(CONTENT_URI,
				"tmp");
	}

	/**
	 * Search rows hold a copy of title, description and keywords, keyed by the source row's _id
	 * together with a type code.
	 */
	public static class Search implements BaseColumns {
		public static final String TABLE = "search";
		public static final String TITLE = "title";
		public static final String DESCRIPTION = "description";
		public static final String TYPE = "type";
		public static final String KEYWORDS = "keywords";
	}

	/**
	 * Tips join how-to rows through tag equal to topic, and their header holds a string resource
	 * name.
	 */
	public static class Tips implements BaseColumns {
		public static final String TABLE_NAME = "tips";
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				Provider.CONTENT_URI, "tips");
		public static final String SORT_ORDER = BaseColumns._ID;
		public static final String TAG = "tag";
		public static final String HEADER = "header";
		public static final String URI = "uri";
		public static final String STATE = "state";
	}

	/**
	 * Widget copy of the tip columns plus a message column, read by the widget queries.
	 */
	public static class Tips_widget implements BaseColumns {
		public static final String TABLE_NAME = "tips_widget";
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				Provider.CONTENT_URI, TABLE_NAME);
		public static final String SORT_ORDER = BaseColumns._ID;
		public static final String TAG = "tag";
		public static final String HEADER = "header";
		public static final String URI = "uri";
		public static final String MESSAGE = "message";
		public static final String STATE = "state";

	}
}
