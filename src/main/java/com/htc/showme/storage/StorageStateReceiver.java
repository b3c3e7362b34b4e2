/*
 * Reacts to external storage mount broadcasts by resetting update state held by UpdateManager. On
 * unmount it sets both stored check dates to zero and calls clearInstalledPackage with 2. On
 * mount, only when the how-to index file is missing, it calls clearInstalledPackage with 1 and
 * queues HowToFoldersClearService to clear and recreate the how-to folders.
 */
package com.htc.showme.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.htc.showme.update.UpdateManager;
import com.htc.showme.utils.SMLog;

public class StorageStateReceiver extends BroadcastReceiver {
    private static final String logTag = StorageStateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        SMLog.d(logTag, "onReceive action = " + intent.getAction());

        if (TextUtils.equals("android.intent.action.MEDIA_UNMOUNTED", intent.getAction())) {
            UpdateManager.setLastCheckDate(context, 0);
            UpdateManager.setFakeLastCheckDate(context, 0);
            UpdateManager.clearInstalledPackage(context, 2);

        } else if (TextUtils.equals("android.intent.action.MEDIA_MOUNTED", intent.getAction())) {
            // Runs only when storage is mounted and the index is absent, so a remount with content
            // intact changes nothing.
            if (StorageHelper.checkIfHowtoIndexFileMissing()) {
                UpdateManager.clearInstalledPackage(context, 1);

                // The explicit component name targets the service directly, and the same intent is
                // used on both start paths.
                Intent i = new Intent("com.htc.showme.CLEAR_HOWTO_FOLDERS");
                i.setClassName("com.htc.guide", "com.htc.showme.storage.HowToFoldersClearService");

                // From O onward, background service starts are restricted, so the work is queued
                // through JobIntentService. The hash of the class name serves as a fixed job id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    HowToFoldersClearService.enqueueWork(context, HowToFoldersClearService.class, HowToFoldersClearService.class.getName().hashCode(), i);
                } else {
                    context.startService(i);
                }
            }
        }
    }
}
