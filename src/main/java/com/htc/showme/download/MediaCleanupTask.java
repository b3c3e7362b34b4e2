/*
 * Removes media provider file rows left behind by downloads. Run after DownloadUpdateHandler's
 * delay, it deletes rows whose path contains ".showme/.temp/" and whose MIME type is text/plain,
 * then logs the count. Exceptions are printed and not rethrown.
 */
package com.htc.showme.download;

import android.content.ContentResolver;
import android.net.Uri;

import com.htc.showme.utils.SMLog;

class MediaCleanupTask implements Runnable {
    final DownloadUpdateHandler owner;
    MediaCleanupTask(DownloadUpdateHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            ContentResolver resolver = owner.context.getContentResolver();
            // The leading and trailing % let the folder appear anywhere in the stored path.
            String where = "_data like '%.showme/.temp/%' and mime_type = 'text/plain'";
            int count = resolver.delete(Uri.parse("content://media/external/file"), where, null);
            SMLog.d(DownloadUpdateHandler.UPDATE_TAG, "remove " + count + " data from MediaProvider after download");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
