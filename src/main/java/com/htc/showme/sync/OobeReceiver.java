/*
 * Handles the setup-wizard-finished broadcast and ignores other actions. It restarts the reminder
 * alarm fourteen days from now, starts test content deployment on a background thread, and records
 * that setup finished. It then turns the push state on and asks for the showme, howto and default
 * feeds to be pushed. TestDeployTask reads the context field stored here.
 */
package com.htc.showme.sync;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.htc.showme.provider.ContentHelper;
import com.htc.showme.utils.SMLog;
import com.htc.showme.utils.Utils;

public class OobeReceiver extends BroadcastReceiver {
    String TAG = "OobeReceiver";
    Context context;
    /**
     * 1000 ms × 60 × 60 × 24 × 14 = 1,209,600,000 ms, which is fourteen days.
     */
    private static long REMIND_INTERVAL = 1000L * 60 * 60 * 24 * 14;
    private String action = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        action = intent.getAction();
        this.context = context;

        if ("com.htc.intent.action.SETUP_WIZARD_FINISHED".equals(action)) {
            SMLog.i(TAG, "received oobe complete");

            // Re-trigger the notification when oobe complete
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Cancelling first drops any pending reminder, so the reminder restarts from the
            // moment setup finished.
            am.cancel(Utils.geRemindIntent(context));
            long triggerTime = System.currentTimeMillis() + REMIND_INTERVAL;
            // RTC fires by wall-clock time but does not wake the device; if it is asleep, the
            // alarm is delivered on the next wake.
            am.set(AlarmManager.RTC, triggerTime, Utils.geRemindIntent(context));

            // deploy test content if there is any
            Utils.runInSeparateThread(new TestDeployTask(this));

            // set the OOBE_finished flag
            ContentHelper.setOOBEfinished(context, true);

            // set prism push state to true
            Utils.savePrismPushState(context, true);

            // Only the feed pushes are guarded: an exception stops the pushes after it in this
            // block, but the steps above have already run.
            try {
                SMLog.i(TAG, "push showme feed if needed");
                Utils.pushToLocalfeedWhenContentReady(context, true);
                SMLog.i(TAG, "push howto feed if needed");
                Utils.pushToLocalfeedWhenContentReady(context, false);
                SMLog.i(TAG, "push default feed if needed");
                Utils.pushDefaultFeed(context);
            } catch (Exception e) {
                SMLog.e(TAG, "exception occurs");
                e.printStackTrace();
            }

        }
    }
}
