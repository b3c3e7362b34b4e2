/*
 * Turns download completion broadcasts into deployment work. The platform ACTION_DOWNLOAD_COMPLETE
 * carries the id as an extra. "android.intent.action.DOWNLOAD_COMPLETED" carries it as the last
 * path segment of the data URI. Both lead to handleDownloadComplete, which asks the shared
 * DownloadManager for deploy intents and starts each one. Other actions are ignored.
 */
package com.htc.showme.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.htc.showme.update.DeploymentService;
import com.htc.showme.utils.SMLog;

public class DownloadReceiver extends BroadcastReceiver {
    private static final String TAG = DownloadReceiver.class.getSimpleName();

    /**
     * Looked up again on every broadcast, because each broadcast may be delivered to a new
     * receiver instance.
     */
    private IDownloadManager downloadManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        SMLog.d(TAG, "onrecieve action = " + intent.getAction());
        Log.d("jdoe SyncService", "onReceive");
        // Must be set before handleDownloadComplete runs, because that method reads this field.
        downloadManager = DownloadManager.getCurrent(context);
        if (TextUtils.equals(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE, intent.getAction())) {
            // -1 is used when the extra is missing, and handleDownloadComplete ignores -1.
            handleDownloadComplete(context, intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1));
            Log.d("jdoe SyncService", "ACTION_DOWNLOAD_COMPLETE");
        } else if (TextUtils.equals("android.intent.action.DOWNLOAD_COMPLETED", intent.getAction())) {
            // A data URI ending in "/42" gives id 42. A non-numeric segment makes parseLong throw,
            // and missing data gives -1.
            long downloadId = intent.getData() != null ? Long.parseLong(intent.getData()
                    .getLastPathSegment()) : -1;
            handleDownloadComplete(context, downloadId);
            Log.d("jdoe SyncService", "android.intent.action.DOWNLOAD_COMPLETED");
        }
    }

    /**
     * Starts one deployment for each result that has an intent. On Android O and later the work is
     * enqueued instead of started, because background service starts are restricted there. The
     * hashCode of the class name is the job id, so all deployment work shares one id.
     */
    private void handleDownloadComplete(Context context, long id) {
        if (id != -1) {
            SMLog.d(TAG, "handleDownloadComplete id = " + id);
            Log.d(TAG, "jdoe test handleDownloadComplete id = " + id);
            Log.d("jdoe SyncService", "jdoe test handleDownloadComplete id = " + id);
            for (DownloadResult result : downloadManager.getDeployIntents(context, id)) {
                // Intents are null for downloads whose URI matched no known package, and those are
                // skipped.
                if (result.mIntent != null) {
                    Log.d(TAG, "jdoe test handleDownloadComplete result.mIntent = " + result.mIntent);
                    Log.d("jdoe SyncService", "handleDownloadComplete result.mIntent = " + result.mIntent);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        DeploymentService.enqueueWork(context, DeploymentService.class,
                                DeploymentService.class.getName().hashCode(), result.mIntent);
                    } else {
                        context.startService(result.mIntent);
                    }
                }
            }
        }
    }

}
