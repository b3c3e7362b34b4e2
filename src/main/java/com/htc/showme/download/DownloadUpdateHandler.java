/*
 * Polls the download queue on its own HandlerThread and reports progress to registered listeners.
 * ProgressHandler handles message 0: it calls collectProgress, notifies the listeners, and polls
 * again every 2 seconds while any listener exists. Adding a listener or reporting a completed
 * download triggers an immediate poll. collectProgress also keeps DownloadManager.mTaskList
 * current, so a download that leaves the queue is reported once as complete. The media cleanup is
 * posted to the same thread.
 */
package com.htc.showme.download;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.htc.showme.provider.Provider;
import com.htc.showme.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;

public class DownloadUpdateHandler {
    private static final Uri SHOWME_URI = Provider.Showme.CONTENT_URI;
    static final String UPDATE_TAG = DownloadUpdateHandler.class.getSimpleName();
    /**
     * Template for a finished download, 100 of 100. It is cloned for each entry, so the shared
     * object is never handed out.
     */
    private static final DownloadProgress COMPLETED_PROGRESS = new DownloadProgress();
    static {
        COMPLETED_PROGRESS.downloaded = 100;
        COMPLETED_PROGRESS.total = 100;
    }

    private HandlerThread workerThread;

    /**
     * Package-private so ProgressHandler can iterate it on the worker thread; addListeners keeps
     * duplicates out.
     */
    ArrayList<IDownloadListener> listeners = new ArrayList<IDownloadListener>();

    private Handler handler;

    Context context;

    private DownloadManager manager;
    public DownloadUpdateHandler(DownloadManager downloadManager, Context context) {
        this.workerThread = new HandlerThread( "DownloadManager Update" );
        this.context = context;
        this.manager = downloadManager;
        workerThread.start();
        handler = createHandler(workerThread.getLooper());
        // The first poll runs after 2 seconds. If no listener is registered by then, polling stops
        // after that run until scheduleUpdate is called.
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    private Handler createHandler(Looper looper) {
        return new ProgressHandler(this, looper);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        workerThread.quit();
        listeners.clear();
    }

    /**
     * Example: the previous poll saw A and B, and the queue now holds B and C. The result is B and
     * C with live counts plus A at 100 of 100, and mTaskList becomes B, C. A download that leaves
     * the queue is therefore reported complete on exactly one poll. If the query fails, mTaskList
     * stays cleared and an empty list is returned.
     */
    final LinkedList<DownloadProgress> collectProgress() {
        Cursor cursor = manager.queryByStatus();
        LinkedList<DownloadProgress> progressList = new LinkedList<DownloadProgress>();
        ArrayList<String> task = new ArrayList<String>(DownloadManager.mTaskList);
        DownloadManager.mTaskList.clear();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        final DownloadProgress downloadProgress = readProgress(cursor);
                        if(task.contains(downloadProgress.uri)){
                            task.remove(downloadProgress.uri);
                        }
                        DownloadManager.mTaskList.add(downloadProgress.uri);
                        progressList.add(downloadProgress);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
            if(task.size() > 0){
                for(String uri : task){
                    progressList.add(placeholderProgress(uri));
                }
                task.clear();
            }
        }
        return progressList;
    }

    private DownloadProgress readProgress(Cursor cursor) {
        DownloadProgress progress = new DownloadProgress();
        progress.uri = Utils.getString(cursor, android.app.DownloadManager.COLUMN_URI);
        progress.downloaded = Utils.getLong(cursor, android.app.DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
        progress.total = Utils.getLong(cursor, android.app.DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
        return progress;
    }

    /**
     * Each newly added listener triggers a poll, so it gets current progress right away. A
     * listener that is already registered is skipped and triggers no poll.
     */
    void addListeners(IDownloadListener... listeners) {
        for (IDownloadListener listener : listeners) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
                scheduleUpdate();
            }
        }
    }

    void removeListeners(IDownloadListener... listeners) {
        for (IDownloadListener listener : listeners) {
            this.listeners.remove(listener);
        }
    }

    void requestUpdate() {
        scheduleUpdate();
    }

    /**
     * Clearing any pending message 0 before sending one merges every scheduled poll into a single
     * immediate poll, so repeated requests cannot start parallel polling loops.
     */
    private void scheduleUpdate() {
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    /**
     * Runs MediaCleanupTask 8 seconds later on the worker thread.
     */
    public void cleanMediaProvider() {
        handler.postDelayed(new MediaCleanupTask(this), 8000);
    }

    /**
     * Returns a completed progress entry for a task that is no longer in the
     * download queue.
     */
    private DownloadProgress placeholderProgress(String uri) {
        DownloadProgress result = new DownloadProgress();
        result = COMPLETED_PROGRESS.clone();
        result.uri = uri;
        return result;
    }
}
