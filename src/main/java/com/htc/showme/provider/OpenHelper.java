package com.htc.showme.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.htc.showme.storage.StorageHelper;
import com.htc.showme.update.UpdateManager;
import com.htc.showme.utils.SMLog;
import com.htc.showme.utils.Utils;

/**
 * Helper class for Provider
 */
public class OpenHelper extends SQLiteOpenHelper {

	private Context context;

    /**
     * Open helper for the "showme.db" database.
     * @param context
     */
    public OpenHelper(Context context) {
        super(context, "showme.db", null, 17);
        this.context = context;
    }

    /**
     * Create the showme, howto, faq, tips, search and local feed tables.
     * @param db
     *      The database to be opened
     */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createShowMe(db);
		createShowMeTmp(db);
		createHowTo(db);
		createHowToTmp(db);
		createFaq(db);
		createFaqTmp(db);
        createTipsTable(db);
        createTipsWidgetTable(db);
		createSearch(db);
        createLocalFeedQueueTable(db);
        createLocalFeedTable(db);
	}

	/**
     * Drop and re-create tables when the database version changes.
     * @param db
     *      The database to be opened
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SMLog.w("OpenHelper", "onUpgrade() from " + oldVersion + " to " + newVersion);
		dropTable(db, "showme");
		dropTable(db, "showme_tmp");
		dropTable(db, "howto");
		dropTable(db, "howto_tmp");
		dropTable(db, "faq");
		dropTable(db, "faq_tmp");
        dropTable(db, "localfeed");
        dropTable(db, "localfeed_queue");
        dropTipsTables(db);
		dropTable(db, "search");
		//delete content when upgrade to new version
		StorageHelper.clearAllContent();
		UpdateManager.clearInstalledPackage(context, 2);
		UpdateManager.clearInstalledPackage(context, 1);
		UpdateManager.clearInstalledPackage(context, 3);
        ContentHelper.setCanDisplayShowMeTab(context, false);
        ContentHelper.setCanDisplayFaqTab(context, false);
        UpdateManager.clearUpdatePref(context);
        Utils.savePrismPushState(context, false);
		onCreate(db);
		SMLog.w("OpenHelper", "onUpgrade() finish");

	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		SMLog.w("OpenHelper", "onDowngrade() from " + oldVersion + " to " + newVersion);
	}

    /**
     * Drop the table if it exists.
     * @param db
     *      The database to be open.
     * @param name
     *      The name of table.
     */
	public void dropTable(SQLiteDatabase db, String name) {
		db.execSQL("DROP TABLE IF EXISTS " + name);
	}

    /**
     * Create the formal version of tables.
     * @param db
     *      The database to be open.
     */
	public void createHowTo(SQLiteDatabase db) {
	    createContentTable(db, "howto");
	}

	public void createFaq(SQLiteDatabase db) {
	    createContentTable(db, "faq");
	}
	
    /**
     * Create the tmp version of tables.
     * @param db
     *      The database to be open.
     */
	public void createHowToTmp(SQLiteDatabase db) {
	    createContentTable(db, "howto_tmp");
	}

	public void createFaqTmp(SQLiteDatabase db) {
	    createContentTable(db, "faq_tmp");
	}

	private void dropTipsTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " 
				+ "tips");
        db.execSQL("DROP TABLE IF EXISTS "
                + "tips_widget");
	}
	
    /**
     * Create a content table with a SQL statement
     * @param db
     *      The database to be open.
     * @param tableName
     *      The name of SQL table.
     */
    private void createContentTable(SQLiteDatabase db, String tableName) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append(tableName).append(" (");
        sb.append("_id").append(" INTEGER PRIMARY KEY,");
        sb.append("uri").append(" TEXT,");
        sb.append("icon").append(" TEXT,");
        sb.append("title").append(" TEXT,");
        sb.append("subject").append(" TEXT, ");
        sb.append("description").append(" TEXT,");
        sb.append("keywords").append(" TEXT,");
        sb.append("topic").append(" TEXT,");
        sb.append("type").append(" INTEGER,");
        sb.append("parent").append(" INTEGER,");
        sb.append("checksum").append(" TEXT");
        sb.append(");");
        db.execSQL(sb.toString());
    }
	
    /**
     * Create the formal version of ShowMe tables.
     * @param db
     *      The database to be open.
     */
	public void createShowMe(SQLiteDatabase db) {
	    createShowMeTable(db, "showme");
	}
	
    /**
     * Create the tmp version of ShowMe tables.
     * @param db
     *      The database to be open.
     */
	public void createShowMeTmp(SQLiteDatabase db) {
	    createShowMeTable(db, "showme_tmp");
	}

	/**
     * Create a ShowMe content table with a SQL statement
     * @param db
     *      The database to be open
     * @param tableName
     *      The name of SQL table
     */
    private void createShowMeTable(SQLiteDatabase db, String tableName) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append(tableName).append(" (");
		sb.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append("name").append(" TEXT,");
		sb.append("title").append(" TEXT,");
		sb.append("description").append(" TEXT,");
		sb.append("thumb").append(" TEXT,");
		sb.append("thumblandscape").append(" TEXT,");
		sb.append("topics").append(" TEXT,");
		sb.append("appfeat").append(" TEXT,");
		sb.append("uri").append(" TEXT,");
		sb.append("stream_id").append(" TEXT,");
        sb.append("locale").append(" TEXT,");
        sb.append("size").append(" INTEGER, ");
        sb.append("crc32").append(" INTEGER, ");
		sb.append("state").append(" INTEGER");
		sb.append(");");
		db.execSQL(sb.toString());	
	}
	private void createLocalFeedQueueTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append("localfeed_queue").append(" (");
		sb.append("uri").append(" TEXT PRIMARY KEY,");
		sb.append("timestamp").append(" INTEGER,");
		sb.append("type").append(" INTEGER,");
		sb.append("state").append(" INTEGER, ");
		sb.append("showup_count").append(" INTEGER,");
		sb.append("tile_no").append(" INTEGER,");
		sb.append("has_promoted").append(" INTEGER,");
		sb.append("is_deleted").append(" INTEGER");
		sb.append(");");
		db.execSQL(sb.toString());
	}
	
	private void createLocalFeedTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append("localfeed").append(" (");
		sb.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append("uri").append(" TEXT ,");
		sb.append("timestamp").append(" INTEGER");
		sb.append(");");
		db.execSQL(sb.toString());
	}
	
    /**
     * Create the tips table.
     * @param db
     *      The database to be open
     */
	private void createTipsTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append("tips").append(" (");
		sb.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append("header").append(" TEXT,");
		sb.append("tag").append(" TEXT,");
		sb.append("state").append(" INTEGER, ");
		sb.append("uri").append(" TEXT");
		sb.append(");");
		db.execSQL(sb.toString());
	}

    /**
     * Create the tips_widget table.
     * @param db
     *      The database to be open
     */
    private void createTipsWidgetTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append("tips_widget").append(" (");
        sb.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("header").append(" TEXT,");
        sb.append("tag").append(" TEXT,");
        sb.append("state").append(" INTEGER, ");
        sb.append("uri").append(" TEXT,");
        sb.append("message").append(" TEXT");
        sb.append(");");
        db.execSQL(sb.toString());
    }
	
    /**
     * Create the search table for service to search the data.
     * @param db
     *      The database to be open
     */
	public void createSearch(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE VIRTUAL TABLE ").append("search").append(" USING FTS3 (");
		sb.append("_id").append( " INTEGER,");
		sb.append("type").append( " INTEGER,");
		sb.append("title").append( " TEXT,");
		sb.append("keywords").append( " TEXT,");
		sb.append("description").append( " TEXT");
		sb.append("tokenize=porter").append(");");
		db.execSQL(sb.toString());
	}
}
