/*
 * Tells download callbacks about a finished download on a separate thread. When started, it hands
 * the URI and the task's result to each callback in the map, then empties that map.
 */
package com.htc.lib2.opensense.cache;

import android.net.Uri;

import java.util.Collection;
import java.util.HashMap;

class DownloadSuccessThread extends Thread {
    final Uri uri;
    final HashMap callbacks;
    final CacheManager.DownloadTask task;

    DownloadSuccessThread(CacheManager.DownloadTask downloadTask, HashMap hashMap, Uri uri) {
        this.task = downloadTask;
        this.callbacks = hashMap;
        this.uri = uri;
    }

    @Override
    public void run() {
        if (this.callbacks != null) {
            for (DownloadCallback dc : (Collection<DownloadCallback>) this.callbacks.values()) {
                CacheManager.Logger.log(CacheManager.TAG, "on Download Success callback : " + this.uri, true);
                // The result is read when run() executes, not when the thread is built.
                dc.onDownloadSuccess(this.uri, this.task.result);
            }
            this.callbacks.clear();
        }
    }
}
