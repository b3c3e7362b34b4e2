/*
 * Wraps the platform download service behind IDownloadManager as a process-wide singleton created
 * by the first getCurrent call. enqueueDownload writes new downloads straight into the downloads
 * content provider. Lookups query the platform manager for paused or running entries and match
 * them by URI. A DownloadUpdateHandler created alongside polls progress for listeners.
 * getDeployIntents turns a finished download into a deploy intent, chosen by which remote package
 * URI it came from. The static mTaskList is shared with DownloadUpdateHandler, which rewrites it
 * on every poll.
 */
package com.htc.showme.download;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.htc.showme.Constants;
import com.htc.showme.R;
import com.htc.showme.storage.StorageHelper;
import com.htc.showme.ui.MainPage;
import com.htc.showme.update.UpdateManager;
import com.htc.showme.update.UpdatePackage;
import com.htc.showme.utils.SMLog;
import com.htc.showme.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloadManager implements IDownloadManager {
    /**
     * Created once; the Context from the first caller is kept for the life of the process.
     */
    private static IDownloadManager instance;

    private static final String DOWNLOAD_TAG = DownloadManager.class.getSimpleName();

    /**
     * URIs that were queued at the last progress poll. DownloadUpdateHandler clears and refills
     * this list, and uses its previous contents to spot downloads that have left the queue.
     */
    public static ArrayList<String> mTaskList = new ArrayList<String>();

    private DownloadUpdateHandler updateHandler;

    private android.app.DownloadManager systemDownloadManager;

    private Context context;

    /**
     * Later calls ignore their context argument and return the first instance.
     */
    public static IDownloadManager getCurrent(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /**
     * Creating the update handler starts its worker thread and schedules the first poll, so
     * building the manager also starts polling.
     */
    private DownloadManager(Context context) {
        this.context = context;
        systemDownloadManager = (android.app.DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        updateHandler = new DownloadUpdateHandler(this, context);
    }

    /**
     * Each argument is a regular expression that must match a download's whole URI, as
     * String.matches requires. A download is added only once, even if several patterns match it.
     */
    private DownloadRequest[] findRequests(String... uris) {
        int count = 0;
        DownloadRequest[] result;
        // Null or empty input gives an empty array, never null.
        if (uris == null || uris.length < 1) {
            result = new DownloadRequest[0];
        } else {
            List<String> searchUris = Arrays.asList(uris);
            DownloadRequest[] matches = new DownloadRequest[0];
            Cursor cursor = queryByStatus();
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // Sized to the row count as an upper bound; subarray then trims it to
                        // count. For example, 5 queued rows with 2 matches give an array of 5
                        // trimmed to 2.
                        matches = new DownloadRequest[cursor.getCount()];
                        do {
                            String uri = Utils.getString(cursor, android.app.DownloadManager.COLUMN_URI);
                            if (uri != null) {
                                for (String searchUri : searchUris) {
                                    if (uri.matches(searchUri)) {
                                        DownloadRequest request = new DownloadRequest();
                                        request.downloadId = Utils.getLong(cursor,
                                                android.app.DownloadManager.COLUMN_ID);
                                        request.localUri = Utils.getString(cursor,
                                                android.app.DownloadManager.COLUMN_LOCAL_URI);
                                        matches[count++] = request;
                                        break;
                                    }
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
            result = Utils.subarray(matches, count);
        }
        return result;
    }

    /**
     * Package-private so DownloadUpdateHandler can poll with it. Combining the two status flags
     * returns only paused or running downloads. Returns null if the query throws, so every caller
     * checks for null.
     */
    Cursor queryByStatus() {
        Cursor cursor = null;
        android.app.DownloadManager.Query query = new android.app.DownloadManager.Query();
        query.setFilterByStatus(android.app.DownloadManager.STATUS_PAUSED
                | android.app.DownloadManager.STATUS_RUNNING);
        try {
            cursor = systemDownloadManager.query(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Returns at most the one row with this id, or null if the query throws.
     */
    private Cursor queryById(long downloadID) {
        Cursor cursor = null;
        android.app.DownloadManager.Query query = new android.app.DownloadManager.Query();
        query.setFilterById(downloadID);
        try {
            cursor = systemDownloadManager.query(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    @Override
    public long add(Uri localFolder, boolean visibleInDownloadsUi, boolean showNotification,
            boolean roaming, String url) {
        // Creates the destination folder first. The file name is the URL's last path segment, so a
        // URL ending in "/pkg.zip" is saved as pkg.zip inside localFolder. Returns the download
        // id, or 0 on failure.
        StorageHelper.makeSureFolderExist(localFolder.getPath());
        SMLog.i(DOWNLOAD_TAG, "add download: " + url);
        return enqueueDownload(Uri.parse(url),
                Uri.withAppendedPath(localFolder, Uri.parse(url).getLastPathSegment()),
                visibleInDownloadsUi, showNotification, roaming);
    }

    @Override
    public void cancel(String... uris) {
        // Each matching download is removed from the platform manager; patterns that match nothing
        // are ignored.
        DownloadRequest[] requests = findRequests(uris);
        for (DownloadRequest request : requests) {
            systemDownloadManager.remove(request.downloadId);
        }
    }

    @Override
    public void addListener(IDownloadListener... listeners) {
        updateHandler.addListeners(listeners);
    }

    @Override
    public void rmListener(IDownloadListener... listeners) {
        updateHandler.removeListeners(listeners);
    }

    @Override
    public ArrayList<String> getUrlsInQueue() {
        ArrayList<String> result = new ArrayList<String>();
        Cursor cursor = queryByStatus();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        result.add(Utils.getString(cursor, android.app.DownloadManager.COLUMN_URI));
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public boolean isUrlInQueue(String url) {
        boolean found = false;
        Cursor cursor = queryByStatus();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        String uri = Utils.getString(cursor, android.app.DownloadManager.COLUMN_URI);
                        if (TextUtils.equals(uri, url)) {
                            found = true;
                            break;
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        return found;
    }

    /**
     * Returns null when no remote package of that type is known; equalsIgnoreCase then never
     * matches it.
     */
    private static String getRemoteUri(Context context, int packageId) {
        String uri = null;
        UpdatePackage pkg = UpdateManager.getRemotePackage(context, packageId);
        if (pkg != null) {
            uri = pkg.mUri;
        }
        return uri;
    }

    @Override
    public DownloadResult[] getDeployIntents(Context context, long downloadID) {
        int count = 0;
        String howtoUri = getRemoteUri(context, UpdateManager.TYPE_HOWTO);
        String showMeUri = getRemoteUri(context, UpdateManager.TYPE_SHOWME);
        String faqUri = getRemoteUri(context, UpdateManager.TYPE_FAQ);
        Cursor cursor = queryById(downloadID);
        DownloadResult[] matches = new DownloadResult[0];
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // As in findRequests, the array is sized to the row count and trimmed to count
                    // on return.
                    matches = new DownloadResult[cursor.getCount()];
                    do {
                        DownloadResult dowloadResult = new DownloadResult();
                        dowloadResult.downloadId = Utils.getInt(cursor, android.app.DownloadManager.COLUMN_ID);
                        String uri = Utils.getString(cursor, android.app.DownloadManager.COLUMN_URI);
                        String localUri = Utils.getString(cursor, android.app.DownloadManager.COLUMN_LOCAL_URI);
                        dowloadResult.uri = uri;
                        if (!TextUtils.isEmpty(uri)) {
                            if (uri.equalsIgnoreCase(howtoUri)) {
                                dowloadResult.mIntent = Utils.buildDeployIntent(localUri, Constants.DEPLOY_TYPE_HOWTO);
                            } else if (uri.equalsIgnoreCase(showMeUri)) {
                                dowloadResult.mIntent = Utils.buildDeployIntent(localUri, Constants.DEPLOY_TYPE_SHOWME);
                            } else if (uri.equalsIgnoreCase(faqUri)) {
                                dowloadResult.mIntent = Utils.buildDeployIntent(localUri, Constants.DEPLOY_TYPE_FAQ);
                            } else {
                                dowloadResult.mIntent = null;
                            }
                            matches[count++] = dowloadResult;
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        return Utils.subarray(matches, count);
    }

    @Override
    public void notifyDownloadComplete(DownloadResult result) {
        updateHandler.requestUpdate();
    }

    @Override
    public void cleanVideoDataInProvider() {
        updateHandler.cleanMediaProvider();
    }

    @Override
    public Intent getClickIntent(Context context) {
        Intent intent = new Intent();
        Cursor cursor = queryByStatus();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String pkgUri = getRemoteUri(context, UpdateManager.TYPE_HOWTO);
                    boolean isMultiVideos = cursor.getCount() > 1 ? true : false;
                    do {
                        String uri = Utils.getString(cursor, android.app.DownloadManager.COLUMN_URI);
                        if (TextUtils.equals(uri, pkgUri)) {
                            intent.setComponent(new ComponentName(context, MainPage.class));
                            intent.setAction("com.htc.showme.HOWTO");
                        } else if (!isMultiVideos) {
                            intent.setAction("com.htc.showme.SHOWMEDETAIL");
                            intent.putExtra("showmedetail_item_uri", uri);
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                intent.setComponent(new ComponentName(context, MainPage.class));
                cursor.close();
            }
        }
        return intent;
    }

    /**
     * Writes the row straight into the downloads content provider, so the column values below
     * reach the provider exactly as given.
     */
    private long enqueueDownload(Uri source, Uri dest, boolean visibleInDownloadsUi,
            boolean showNotification, boolean roaming) {
        Uri downloadUri = null;
        ContentValues ele = new ContentValues();
        ele.put("uri", source.toString());
        ele.put("notificationpackage", "com.htc.guide");
        ele.put("notificationclass", "com.htc.showme.download.DownloadReceiver");

        // Visibility, downloads-UI flag, destination and hint are raw provider column values. The
        // hint carries the destination file URI that add built.
        ele.put("visibility", showNotification ? 0 : 2);
        ele.put("is_visible_in_downloads_ui", visibleInDownloadsUi);
        ele.put("destination", 4);
        ele.put("hint", dest.toString());
        ele.put(android.app.DownloadManager.COLUMN_TITLE,
                context.getString(R.string.howstos_package));
        // The restriction column is written only when roaming is false; with roaming true it stays
        // unset.
        if (!roaming) {
            ele.put("restriction", 17);
        }

        // Insert directly into the downloads provider; the new row id is the download id
        ContentResolver resolver = context.getContentResolver();
        try {
            downloadUri = resolver.insert(Uri.parse("content://downloads/download"), ele);
        } catch (Exception e) {
            SMLog.e(DOWNLOAD_TAG, "fail to download " + source);
            e.printStackTrace();
        }
        // 0 signals failure, when the insert threw or returned null. A returned URI whose last
        // segment is not numeric makes parseLong throw.
        return downloadUri == null ? 0 : Long.parseLong(downloadUri.getLastPathSegment());
    }

    /**
     * Holds the id and local file URI of a download matched by findRequests; cancel removes
     * downloads by the id.
     */
    public static class DownloadRequest {
        private long downloadId;
        private String localUri;
    }
}
