/*
 * Exposes the video and how-to storage folders to the CleanerProvider base class as two deletable
 * items. getTotalInfo returns one summary row with the number of non-empty folders and their
 * combined size. getAllItems returns one row per non-empty folder, with a fixed id, a title, a
 * date and a size. onItemDelete maps requests back to clearing actions: per file on a background
 * thread for manual deletes, or whole sections otherwise. Sizes are recomputed by walking the
 * folders on every query.
 */
package com.htc.showme.cleaner;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;

import com.htc.sdcardwizard.CleanerProvider;
import com.htc.showme.Constants;
import com.htc.showme.R;
import com.htc.showme.provider.ContentHelper;
import com.htc.showme.provider.Provider;
import com.htc.showme.storage.StorageHelper;
import com.htc.showme.update.UpdateManager;
import com.htc.showme.utils.SMLog;
import com.htc.showme.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class ShowMeCleaner extends CleanerProvider {
    static final String CLEANER_TAG = ShowMeCleaner.class.getSimpleName();
    /**
     * The two folders that are scanned; their order sets the row order in getAllItems.
     */
    private static final File[] scanDirs = {
            new File(Constants.SHOWME_VIDEO_PATH),
            new File(Constants.HOWTO_PATH)
    };

    /**
     * Summary cursor columns; buildSummaryRow adds its values in this order.
     */
    private static final String[] SUMMARY_COLUMNS = {
            "items_count",
            "items_size"
    };

    /**
     * Item cursor columns; buildItemRow adds its values in this order.
     */
    private static final String[] ITEM_COLUMNS = {
            "item_id",
            "item_name",
            "item_date",
            "item_size"
    };

    public static final String AUTHORITY = "com.htc.showme.cleaner";
    @Override
    protected String getAuthority() {
        return AUTHORITY;
    }

    @Override
    protected Cursor getTotalInfo() {
        // When no folder holds any bytes, the cursor is returned with no rows rather than as null.
        MatrixCursor cursor = new MatrixCursor(SUMMARY_COLUMNS);
        Object[] row = buildSummaryRow();
        if (row != null) {
            cursor.addRow(row);
        }
        return cursor;
    }

    /**
     * Counts folders, not files. If the videos hold 3145728 bytes and the how-to folder is empty,
     * the row is count 1 and size 3145728. Returns null when both folders are empty.
     */
    private Object[] buildSummaryRow() {
        ArrayList<Object> container = new ArrayList<Object>();
        int itemCount = 0;
        long itemSize = 0;
        for (File dir : scanDirs) {
            long total = getDirectorySize(dir);
            if (total > 0) {
                itemCount += 1;
                itemSize += total;
            }
        }
        container.add(itemCount);
        container.add(itemSize);
        return itemCount > 0 ? container.toArray(new Object[container.size()]) : null;
    }

    @Override
    protected Cursor getAllItems() {
        MatrixCursor cursor = new MatrixCursor(ITEM_COLUMNS);
        for (File dir : scanDirs) {
            Object[] row = buildItemRow(dir);
            if (row != null) {
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    /**
     * The id chosen here is the one onItemDelete later parses: 1 for the video folder and 0 for
     * anything else.
     */
    private Object[] buildItemRow(File dir) {
        ArrayList<Object> container = new ArrayList<Object>();
        int rid;
        int itemId;
        // File.getPath drops a trailing slash, so "/" is appended before comparing; this matches
        // only if the constant ends with a slash.
        if (Constants.SHOWME_VIDEO_PATH.equals(dir.getPath() + "/")) {
            itemId = 1;
            rid = R.string.section_videos;
        } else {
            itemId = 0;
            rid = R.string.section_howtos;
        }
        long size = getDirectorySize(dir);
        container.add(itemId);
        container.add(getContext().getString(rid));
        // This is the folder's own modification time, not the time of its newest file.
        container.add(dir.lastModified());
        container.add(size);
        // A missing or empty folder has size 0 and so produces no row.
        return size > 0 ? container.toArray(new Object[container.size()]) : null;
    }

    @Override
    protected int onItemDelete(String type, String[] itemIds) {
        // In manual mode the strings are treated as file names and passed straight to
        // DeleteItemsTask.
        if (TextUtils.equals(type, "manual")) {
            SMLog.d(CLEANER_TAG, "Delete videos one by one:");
            Utils.runInSeparateThread(new DeleteItemsTask(this, itemIds));
        } else {
            for (String id : itemIds) {
                int itemId = Integer.parseInt(id);
                SMLog.d(CLEANER_TAG, "Clear content: ");
                switch (itemId) {
                    case 1:
                        SMLog.i(CLEANER_TAG, "Clear ShowMe directory: ");
                        clearShowMe(getContext());
                        // Only the video branch sends the delete broadcast; the how-to branch does
                        // not.
                        sendDeleteBroadcast(getContext());
                        break;
                    case 0:
                        SMLog.i(CLEANER_TAG, "Clear HowTos directory: ");
                        clearHowTos(getContext());
                        break;
                }
            }
        }
        return itemIds.length;
    }

    /**
     * Package-private so DeleteItemsTask can send the same broadcast after a manual delete.
     */
    void sendDeleteBroadcast(Context context) {
        Intent intent = new Intent("com.htc.showme.SHOWME_VIDEO_DELETE");
        context.sendBroadcast(intent);
    }

    /**
     * Static, so it can run without a provider instance. It removes the stored videos and then
     * tells observers of the Showme content URI to requery.
     */
    public static void clearShowMe(Context context) {
        StorageHelper.clearShowMeVideos();
        context.getContentResolver().notifyChange(Provider.Showme.CONTENT_URI, null);
    }

    /**
     * Resets the how-to and tips databases before deleting the folder contents. It then passes 1
     * to UpdateManager.clearInstalledPackage and calls clearHowtosInLFqueue.
     */
    public static void clearHowTos(Context context) {
        ContentHelper.resetHowToDatabase(context.getContentResolver());
        ContentHelper.resetTipsDatabase(context.getContentResolver());
        StorageHelper.clearHowToFolder();
        UpdateManager.clearInstalledPackage(context, 1);
        Utils.clearHowtosInLFqueue(context);
    }

    /**
     * Recursively adds up file lengths under dir. It returns 0 for a missing path, for a plain
     * file, and when listFiles returns null.
     */
    private static long getDirectorySize(File dir) {
        long fileSize = 0;
        if (dir.exists() && dir.isDirectory()) {
            File[] listFiles = dir.listFiles();
            if (listFiles != null) {
                int length = listFiles.length;
                for (int i = 0; i < length; i++) {
                    if (listFiles[i].isDirectory()) {
                        fileSize += getDirectorySize(listFiles[i]);
                    } else {
                        fileSize += listFiles[i].length();
                    }
                }
            }
        }
        return fileSize;
    }
}
