/*
 * Posts an auto-cancelling reminder notification on any broadcast it receives. Ticker, title and
 * text come from string resources, and a tap starts MainPage. It uses notification id 1, so each
 * new broadcast replaces the previous notification.
 */
package com.htc.showme.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.htc.showme.R;
import com.htc.showme.ui.MainPage;

public class RemindReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager;
		// The receiving context supplies the system notification manager directly.
		mNotificationManager = (NotificationManager) context.getSystemService(ns);

		Notification notification;
		int icon;
		String tickerText;
		long when; 
		icon = R.drawable.stat_notify_info;
		tickerText = context.getResources().getString(R.string.nn_tips_help);
		when = System.currentTimeMillis();
		CharSequence contentTitle = context.getResources().getString(R.string.two_weeks_notif_primary); //set notification title
		CharSequence contentText = context.getResources().getString(R.string.two_weeks_notif_secondary); //set notification secondary title      

		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.setComponent(new ComponentName(context, MainPage.class));
		// Request code 0 and flags 0 are used, so an equal pending intent already held by the
		// system is returned rather than a new one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		
		// From API 26 on, a notification needs a channel, and one with this id must already exist
		// for it to be shown; otherwise both branches are identical.
		if (Build.VERSION.SDK_INT < 26){
	        Notification.Builder builder = new Notification.Builder(context);
	        // getNotification builds the notification the same way build does.
	        notification = builder.setSmallIcon(icon).setTicker(tickerText).setWhen(when)
	        					  .setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).getNotification();  
    	}else {
    		Notification.Builder builder = new Notification.Builder(context);
	        notification = builder.setSmallIcon(icon).setTicker(tickerText).setWhen(when)
	        					  .setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent)
	        					  .setChannelId("htcadvantage_notification_channel_id").getNotification();  
    	}
    	// Assigning the flags replaces any that the builder set.
    	notification.flags = Notification.FLAG_AUTO_CANCEL;
		// The same id 1 is used by RemindReceiverEx, so either receiver replaces the other's
		// notification.
		mNotificationManager.notify(1, notification);
	}
}
