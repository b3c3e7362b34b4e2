/*
 * Runnable that, on whichever thread runs it, calls Utils to mark all states as read for the given
 * context and then saves the push state as false.
 */
package com.htc.showme.update;

import android.content.Context;

import com.htc.showme.utils.Utils;

class LocalFeedReadTask implements Runnable {
    final LocalFeedUpdateReceiver receiver;
    final Context context;

    LocalFeedReadTask(LocalFeedUpdateReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        Utils.markAllStateToReaded(context);
        Utils.savePrismPushState(context, false);
    }
}
