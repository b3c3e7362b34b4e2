/*
 * Cancelling the dialog removes the pending runnable from the handler and answers any waiting
 * file-path callback with null, so its owner learns no file was chosen.
 */
package com.htc.guide;

import android.content.DialogInterface;
import android.os.Handler;

class CommunityCancelListener implements DialogInterface.OnCancelListener {
    final CommunityActivity activity;
    final Handler handler;
    final Runnable runnable;

    CommunityCancelListener(CommunityActivity activity, Handler handler,Runnable runnable) {
        this.activity = activity;
        this.handler=handler;
        this.runnable=runnable;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        handler.removeCallbacks(runnable);
        if (activity.mFilePathCallback != null) {
            activity.mFilePathCallback.onReceiveValue(null);
        }
        // Cleared even when it was already null, so a later request can install a fresh callback.
        activity.mFilePathCallback = null;
    }
}
