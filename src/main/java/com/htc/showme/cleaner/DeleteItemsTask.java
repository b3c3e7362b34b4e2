/*
 * Deletes a batch of video files off the calling thread and then announces the deletion.
 * ShowMeCleaner hands it the names from a manual delete. run removes the matching files under the
 * video path, then sends the owner's delete broadcast and a content change notification.
 */
package com.htc.showme.cleaner;

import com.htc.showme.Constants;
import com.htc.showme.provider.Provider;
import com.htc.showme.storage.StorageHelper;
import com.htc.showme.utils.SMLog;

import java.util.regex.Pattern;

class DeleteItemsTask implements Runnable {
    final ShowMeCleaner owner;
    final String[] items;

    DeleteItemsTask(ShowMeCleaner owner, String[] items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void run() {
        for (String item : items) {
            SMLog.d(ShowMeCleaner.CLEANER_TAG, "rm " + item);
            // The last four characters of each name are dropped and the rest is quoted literally.
            // For example, "intro.mp4" becomes a pattern for "intro" followed by "=" or "." and
            // anything else, so every file sharing that base name is removed. A name shorter than
            // four characters makes substring throw.
            StorageHelper.rmByRegex(Constants.SHOWME_VIDEO_PATH, Pattern.quote(item.substring(0,
                    item.length() - 4))+"[=.].*");
        }
        // The broadcast and the change notification are sent once, after the whole batch, not once
        // per item.
        owner.sendDeleteBroadcast(owner.getContext());
        owner.getContext().getContentResolver().notifyChange(Provider.Showme.CONTENT_URI, null);
    }
}
