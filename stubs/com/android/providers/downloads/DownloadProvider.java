// Stands for Android's downloads provider (content://downloads/...), a device part that a
// Robolectric run lacks. Not in the app's manifest: a run registers it for the authority "downloads".
package com.android.providers.downloads;

import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps one row per download (paths download, my_downloads and all_downloads, with or without an
 * id). An insert queues the fetch of its "uri" into the file its "hint" names (file://...); the
 * row's status goes 190 pending, 192 running, then 200 or an error code (the HTTP code, or 495
 * when the transfer fails). When a fetch ends, the completion broadcast goes out: to
 * notificationpackage/notificationclass as android.intent.action.DOWNLOAD_COMPLETED with the row
 * URI as data when a class is given, else ACTION_DOWNLOAD_COMPLETE with EXTRA_DOWNLOAD_ID to the
 * package. Rows marked deleted (DownloadManager.remove) stop their fetch and send nothing.
 * Queries answer the column names android.app.DownloadManager asks for.
 */
public class DownloadProvider extends ContentProvider {
    private static final String TABLE = "downloads";
    private static final Uri MY_DOWNLOADS = Uri.parse("content://downloads/my_downloads");
    private static final Map<String, String> COLUMNS = new HashMap<String, String>();

    static {
        for (String c : new String[] {"_id", "uri", "hint", "_data", "notificationpackage",
                "notificationclass", "visibility", "is_visible_in_downloads_ui", "destination",
                "restriction", "title", "description", "mimetype", "mediaprovider_uri", "status",
                "total_bytes", "current_bytes", "lastmod", "deleted", "allow_write"}) {
            COLUMNS.put(c, c);
        }
        COLUMNS.put(DownloadManager.COLUMN_LOCAL_FILENAME, "_data AS " + DownloadManager.COLUMN_LOCAL_FILENAME);
        COLUMNS.put(DownloadManager.COLUMN_MEDIA_TYPE, "mimetype AS " + DownloadManager.COLUMN_MEDIA_TYPE);
        COLUMNS.put(DownloadManager.COLUMN_TOTAL_SIZE_BYTES, "total_bytes AS " + DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
        COLUMNS.put(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP, "lastmod AS " + DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP);
        COLUMNS.put(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, "current_bytes AS " + DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
        // Filled in by DownloadManager's cursor from the other columns.
        COLUMNS.put(DownloadManager.COLUMN_LOCAL_URI, "NULL AS " + DownloadManager.COLUMN_LOCAL_URI);
        COLUMNS.put(DownloadManager.COLUMN_REASON, "NULL AS " + DownloadManager.COLUMN_REASON);
    }

    private SQLiteDatabase db;
    private final ExecutorService fetcher = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "downloads");
        t.setDaemon(true);
        return t;
    });

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, hint TEXT,"
                + " _data TEXT, notificationpackage TEXT, notificationclass TEXT, visibility INTEGER,"
                + " is_visible_in_downloads_ui INTEGER, destination INTEGER, restriction INTEGER, title TEXT,"
                + " description TEXT, mimetype TEXT, mediaprovider_uri TEXT, status INTEGER DEFAULT 190,"
                + " total_bytes INTEGER DEFAULT -1, current_bytes INTEGER DEFAULT 0, lastmod INTEGER,"
                + " deleted INTEGER DEFAULT 0, allow_write INTEGER DEFAULT 0)");
        return true;
    }

    private static String idOf(Uri uri) {
        return uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : null;
    }

    private static String where(Uri uri, String selection) {
        String id = idOf(uri);
        if (id == null) {
            return selection;
        }
        String byId = "_id=?";
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    /** The id of the uri, if it names one, ahead of the selection's own arguments. */
    private static String[] args(Uri uri, String[] selectionArgs) {
        String id = idOf(uri);
        if (id == null) {
            return selectionArgs;
        }
        List<String> all = new ArrayList<>();
        all.add(String.valueOf(Long.parseLong(id)));
        if (selectionArgs != null) {
            all.addAll(Arrays.asList(selectionArgs));
        }
        return all.toArray(new String[0]);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("status", 190);
        row.put("lastmod", System.currentTimeMillis());
        final long id = db.insert(TABLE, null, row);
        if (id < 0) {
            return null;
        }
        fetcher.execute(() -> fetch(id));
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(TABLE);
        builder.setProjectionMap(COLUMNS);
        return builder.query(db, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(TABLE, values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(TABLE, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private ContentValues read(long id) {
        ContentValues row = null;
        try (Cursor c = db.query(TABLE, null, "_id=?", new String[] {String.valueOf(id)}, null, null, null)) {
            if (c.moveToFirst()) {
                row = new ContentValues();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.put(c.getColumnName(i), c.getString(i));
                }
            }
        }
        return row;
    }

    private boolean set(long id, ContentValues values) {
        values.put("lastmod", System.currentTimeMillis());
        return db.update(TABLE, values, "_id=? AND deleted=0", new String[] {String.valueOf(id)}) > 0;
    }

    private void fetch(long id) {
        ContentValues row = read(id);
        if (row == null || "1".equals(row.getAsString("deleted"))) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("status", 192);
        set(id, values);
        File file = new File(Uri.parse(row.getAsString("hint")).getPath());
        int status;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(row.getAsString("uri")).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                status = copy(id, conn, file) ? 200 : -1;
            } else {
                status = code >= 400 ? code : 494;
            }
        } catch (IOException e) {
            status = 495;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (status < 0) {
            file.delete();
            return;
        }
        values = new ContentValues();
        values.put("status", status);
        if (status == 200) {
            values.put("_data", file.getAbsolutePath());
        }
        if (set(id, values)) {
            sendCompleted(id, row);
        }
    }

    /** Copies the body into the file; false when the row was removed meanwhile. */
    private boolean copy(long id, HttpURLConnection conn, File file) throws IOException {
        ContentValues values = new ContentValues();
        values.put("total_bytes", conn.getContentLengthLong());
        set(id, values);
        file.getParentFile().mkdirs();
        long done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                values = new ContentValues();
                values.put("current_bytes", done);
                if (!set(id, values)) {
                    return false;
                }
            }
        }
        return true;
    }

    private void sendCompleted(long id, ContentValues row) {
        String pkg = row.getAsString("notificationpackage");
        String cls = row.getAsString("notificationclass");
        Intent intent;
        if (cls != null) {
            intent = new Intent("android.intent.action.DOWNLOAD_COMPLETED");
            intent.setClassName(pkg, cls);
            intent.setData(ContentUris.withAppendedId(MY_DOWNLOADS, id));
        } else {
            intent = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            intent.setPackage(pkg);
            intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        }
        getContext().sendBroadcast(intent);
    }
}
