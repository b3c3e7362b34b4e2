/*
 * Empties four content folders one after another on whatever thread runs it, which
 * StorageHelper.clearAllContent starts. The two-argument clearDirectory keeps each folder itself
 * and removes only its contents.
 */
package com.htc.showme.storage;

import com.htc.showme.Constants;
import com.htc.showme.utils.SMLog;

final class ClearAllContentTask implements Runnable {
    @Override
    public void run() {
        SMLog.d(StorageHelper.logTag, "clearAllContent() start");

        StorageHelper.clearDirectory(Constants.HOWTO_PATH, true);
        StorageHelper.clearDirectory(Constants.SHOWME_VIDEO_PATH, false);
        StorageHelper.clearDirectory(Constants.SHOWME_PATH_TMP, false);
        StorageHelper.clearDirectory(Constants.HOWTO_PATH_TMP, false);

        SMLog.d(StorageHelper.logTag, "clearAllContent() end");
    }
}
