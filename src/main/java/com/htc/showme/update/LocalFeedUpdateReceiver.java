/*
 * Routes the app's local-feed alarm broadcasts to LocalFeedUpdateService. On the daily alarm it
 * checks the push flag: if set, it rewrites the action to a noon push, forwards it, and
 * reschedules the alarm only when there is content to show; otherwise it records the alarm as off.
 * The two-month expiry alarm starts a LocalFeedReadTask on a new thread. Any other action is
 * forwarded unchanged.
 */
package com.htc.showme.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.htc.showme.utils.SMLog;
import com.htc.showme.utils.Utils;

public class LocalFeedUpdateReceiver extends BroadcastReceiver
{
    private static final String LOG_TAG = LocalFeedUpdateReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent)
    {
        SMLog.d(LOG_TAG, "onReceive ");

		String action = intent.getAction();
		if(action.equals("com.htc.showme.ACTION_DAILYALARM"))
		{
            Log.d("jsmith test o80","LocalFeedUpdateReceiver onReceive ACTION_INTENT_DAILYALARM");

            if(Utils.getPrismPushState(context)) {
                Log.d("jsmith test o80","LocalFeedUpdateReceiver onReceive getPrismPushState");

                SMLog.i(LOG_TAG, "trigger noon push");
				// Changes the action on the received intent object itself, which is then forwarded
				// as the noon-push request.
				intent.setAction("com.htc.showme.ACTION_NOON_PUSH");

                launchUpdateService(context,intent);
                Log.d("jsmith test o80","LocalFeedUpdateReceiver onReceive ACTION_INTENT_NOON_PUSH");

				if(Utils.isAvailableToShow(context)) {
                    SMLog.i(LOG_TAG, "reschedule daily alarm");
					Utils.scheduleDailyAlarm(context);
                    Log.d("jsmith test o80","LocalFeedUpdateReceiver onReceive scheduleDailyAlarm");
				} else {
                    SMLog.i(LOG_TAG, "no available content to show, not set daily alarm");
					// With no content to show, the alarm is not rescheduled, so daily pushes stop
					// until something schedules them again.
					Utils.saveDailyAlarmState(context, false);
                    Log.d("jsmith test o80","LocalFeedUpdateReceiver onReceive saveDailyAlarmState");
				}
            } else {
                SMLog.i(LOG_TAG, "prism push flag is false, skip noon push");
				Utils.saveDailyAlarmState(context, false);
                Log.d("jsmith test o80","LocalFeedUpdateReceiver onReceive else saveDailyAlarmState");
			}
		}

        else if(action.equals("com.htc.showme.ACTION_TWO_MONTH_EXPIRE_ALARM"))
		{
            SMLog.i(LOG_TAG, "noon push over two month, stop push");
			// The task runs on its own thread instead of the main thread that calls onReceive.
			new Thread(new LocalFeedReadTask(this, context)).start();
		}
		else
		{
			launchUpdateService(context,intent);
            Log.d("jsmith test o80","LocalFeedUpdateReceiver onReceive else lauchService");
		}

	}

	/**
	 * setClass makes the intent explicit for the service. From API 26 it is enqueued as
	 * JobIntentService work with a job id taken from the class name's hash, so every enqueue for
	 * this service uses the same id, as JobIntentService requires. Older versions start the
	 * service directly.
	 */
	private void launchUpdateService(Context context ,Intent intentObj){
		intentObj.setClass(context, LocalFeedUpdateService.class);

		if(Build.VERSION.SDK_INT>=26){
            LocalFeedUpdateService.enqueueWork(context, LocalFeedUpdateService.class, LocalFeedUpdateService.class.getName().hashCode(), intentObj);
			Log.d("jsmith test o80","LocalFeedUpdateReceiver startForegroundService");
		}else{
			context.startService(intentObj);
			Log.d("jsmith test o80","LocalFeedUpdateReceiver startService");

        }
	}

}
