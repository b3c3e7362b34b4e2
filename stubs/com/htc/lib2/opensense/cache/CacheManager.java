// Stand-in for the OpenSense photo cache manager: only what its download-dispatch threads use (log
// tag and logger, the download task, and the error dispatch to the callbacks waiting on a URI).
package com.htc.lib2.opensense.cache;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;

public class CacheManager {
    static final String TAG = "CacheManager";

    /** Callbacks waiting for each URI's download, keyed by callback hash. */
    final HashMap<Uri, HashMap<Integer, DownloadCallback>> callbacks =
            new HashMap<Uri, HashMap<Integer, DownloadCallback>>();

    static class Logger {
        /** Writes a debug line, or an info line when {@code debug} is false. */
        static void log(String tag, String msg, boolean debug) {
            if (debug) {
                Log.d(tag, msg);
            } else {
                Log.i(tag, msg);
            }
        }
    }

    static class DownloadTask {
        Uri uri;
        /** Path of the downloaded file once the download is done. */
        String result;
    }

    /**
     * Hands the error to every callback waiting on the URI, on a new thread, and forgets them.
     */
    static void dispatchDownloadError(CacheManager manager, Uri uri, int hash, String from, Bundle extras,
            Exception error) {
        Logger.log(TAG, from + ": download error for " + uri + ", hash : " + hash, true);
        HashMap<Integer, DownloadCallback> waiting;
        synchronized (manager.callbacks) {
            waiting = manager.callbacks.remove(uri);
        }
        new DownloadErrorThread(manager, waiting, uri, hash, error, extras).start();
    }
}
