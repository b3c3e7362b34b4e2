/*
 * Runs on a background thread after boot and decides whether the push alarms must be restored.
 * When push is on and the local feed queue holds pushable data, it schedules the daily alarm and
 * reschedules the end-of-push alarm. With an empty queue it records the daily alarm as off, and
 * with push off it does nothing. The context and log tag come from the receiver that started it.
 */
package com.htc.showme.sync;

import com.htc.showme.provider.Provider;
import com.htc.showme.utils.SMLog;
import com.htc.showme.utils.Utils;

class PushAlarmTask implements Runnable {

    final BootCompletedReceiver receiver;

    PushAlarmTask(BootCompletedReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        if (Utils.getPrismPushState(receiver.context)) {
            if (Utils.checkIfTableHasPushableData(receiver.context, Provider.Localfeed_queue.CONTENT_URI)) {
                SMLog.i(receiver.TAG, "queue not empty , reschedule alarm");
                Utils.scheduleDailyAlarm(receiver.context);
                Utils.rescheduleEndPushAlarm(receiver.context);
            } else {
                SMLog.i(receiver.TAG, "queue is empty, skip");
                // The saved flag is cleared so it matches the fact that no daily alarm is
                // scheduled after this boot.
                Utils.saveDailyAlarmState(receiver.context, false);
            }

        } else {
            SMLog.i(receiver.TAG, "push flag is false, skip check");
        }
    }
}
