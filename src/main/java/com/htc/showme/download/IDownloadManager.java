/*
 * The download operations the app uses: adding and cancelling by URI, registering listeners,
 * querying the queue, and turning a finished download id into deploy intents. DownloadManager
 * implements it, and DownloadReceiver works through it.
 */
package com.htc.showme.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public interface IDownloadManager {
    long add(Uri localFolder, boolean visibleInDownloadsUi, boolean showNotification,
            boolean roamingState, String url);

    void cancel(String... uris);

    void addListener(IDownloadListener... listeners);

    void rmListener(IDownloadListener... listeners);

    boolean isUrlInQueue(String url);

    public ArrayList<String> getUrlsInQueue();

    DownloadResult[] getDeployIntents(Context context, long id);

    void notifyDownloadComplete(DownloadResult intent);

    void cleanVideoDataInProvider();

    Intent getClickIntent(Context context);
}
