/*
 * Turns a stopped download into an error report on a separate thread by calling
 * CacheManager.dispatchDownloadError with the task's URI and id.
 */
package com.htc.lib2.opensense.cache;

import android.os.Bundle;

class StopDownloadThread extends Thread {
    final CacheManager manager;
    final int taskId;
    final CacheManager.DownloadTask task;

    StopDownloadThread(CacheManager cacheManager, CacheManager.DownloadTask downloadTask, int i) {
        this.manager = cacheManager;
        this.task = downloadTask;
        this.taskId = i;
    }

    @Override
    public void run() {
        // An empty Bundle is passed as the extras, and the same label is reused as the exception
        // message.
        CacheManager.dispatchDownloadError(this.manager, this.task.uri, this.taskId, "stopDownloadPhotoByTaskId", new Bundle(), new Exception("stopDownloadPhotoByTaskId"));
    }
}
