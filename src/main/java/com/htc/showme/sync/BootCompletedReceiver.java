/*
 * On boot completion, hands the push-alarm check to a background thread through PushAlarmTask,
 * which reads the context and TAG stored here. Any other action is ignored, and an exception while
 * starting the task is logged and swallowed.
 */
package com.htc.showme.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.htc.showme.utils.SMLog;
import com.htc.showme.utils.Utils;

public class BootCompletedReceiver extends BroadcastReceiver {
    String TAG = "BootCompletedReceiver";
    Context context;
    private String action = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        action = intent.getAction();
        // Stored before the task starts because PushAlarmTask reads receiver.context from its own
        // thread.
        this.context = context;

        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            SMLog.i(TAG, "received boot complete");
            try {
                Utils.runInSeparateThread(new PushAlarmTask(this));
            } catch (Exception e) {
                SMLog.e(TAG, "exception occurs");
                e.printStackTrace();
            }
        }
    }
}
