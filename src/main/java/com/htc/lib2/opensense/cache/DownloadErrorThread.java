/*
 * Tells download callbacks about a failed download on a separate thread. When started, it passes
 * the same exception and extras to each callback in the given map, then empties that map.
 */
package com.htc.lib2.opensense.cache;

import android.net.Uri;
import android.os.Bundle;

import java.util.Collection;
import java.util.HashMap;

class DownloadErrorThread extends Thread {
    final CacheManager manager;
    final Exception error;
    final Bundle extras;
    /**
     * Only used in the log line, to tie each callback notice to a request.
     */
    final int hash;
    final HashMap callbacks;
    final Uri uri;

    DownloadErrorThread(CacheManager cacheManager, HashMap hashMap, Uri uri, int i, Exception exception, Bundle bundle) {
        this.manager = cacheManager;
        this.callbacks = hashMap;
        this.uri = uri;
        this.hash = i;
        this.error = exception;
        this.extras = bundle;
    }

    @Override
    public void run() {
        if (this.callbacks != null) {
            // Values are cast to DownloadCallback, so a value of any other type would throw
            // ClassCastException here.
            for (DownloadCallback dc : (Collection<DownloadCallback>) this.callbacks.values()) {
                CacheManager.Logger.log(CacheManager.TAG, "on Download Error callback : " + this.uri + ", hash : " + this.hash, true);
                dc.onDownloadError(this.error, this.extras);
            }
            // Clearing after notifying means a later run over the same map calls nobody again.
            this.callbacks.clear();
        }
    }
}
