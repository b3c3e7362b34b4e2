/*
 * Posts the same auto-cancelling reminder as RemindReceiver, but a tap sends an action intent
 * limited to this app's package with the extra start_fragment set to tips_how_tos. It takes the
 * accent color from a themed context and gets its notification manager from a NotificationUtil
 * helper. If setting up the theme throws, it logs the error and posts the notification with color
 * 0. It uses id 1, so a repeat broadcast replaces the earlier notification.
 */
package com.htc.showme.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.ContextThemeWrapper;

import com.htc.lib1.cc.util.HtcCommonUtil;
import com.htc.showme.R;
import com.htc.showme.utils.SMLog;
import com.htc.showme.utils.Utils;

public class RemindReceiverEx extends BroadcastReceiver {
	private static final String TAG = RemindReceiverEx.class.getSimpleName();
	/**
	 * Rebuilt on every onReceive; no other method reads it.
	 */
	private ContextThemeWrapper themeWrapper;
	@Override
	public void onReceive(Context context, Intent intent) {
		SMLog.i(TAG, "[onReceive]+++");
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager;
		// The manager comes from a helper rather than from getSystemService on the context.
		mNotificationManager = com.htc.guide.Notification.NotificationUtil.createNotificationManager(context);

		Notification notification;
		int icon;
		String tickerText;
		long when;
		icon = R.drawable.stat_notify_info;
		tickerText = context.getResources().getString(R.string.nn_tips_help);
		when = System.currentTimeMillis();
		CharSequence contentTitle = context.getResources().getString(R.string.two_weeks_notif_primary); //set notification title
		CharSequence contentText = context.getResources().getString(R.string.two_weeks_notif_secondary); //set notification secondary title      

		Intent notificationIntent = new Intent("com.htc.intent.guide.LAUNCH_GUIDE");
		// With the package set, the launch action resolves only to components of this app.
		notificationIntent.setPackage(context.getPackageName());
		notificationIntent.putExtra("start_fragment", "tips_how_tos");
		// If theme setup throws, this 0 stays and is passed to setColor.
		int notificationColor = 0;
		try {
		    themeWrapper = new ContextThemeWrapper(context, R.style.HtcDeviceDefault);
			// The theme is set up on the wrapper before the color is read from it.
			HtcCommonUtil.initTheme(themeWrapper, 0);
			notificationColor = Utils.getMultiplyColor(themeWrapper);
		} catch (Exception e) {
			SMLog.e(TAG, "[onReceive] Exception: " + e.getMessage());
		}

		// Request code 0 with only the immutable flag returns an existing PendingIntent if an equal intent is
		// already pending.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

		// The branches differ only by the channel id required from API 26 on.
		if (Build.VERSION.SDK_INT < 26){
			Notification.Builder builder = new Notification.Builder(context);
			notification = builder.setSmallIcon(icon)
								    .setTicker(tickerText)
								    .setWhen(when)
									.setContentTitle(contentTitle)
									.setContentText(contentText)
									.setContentIntent(contentIntent)
									.setColor(notificationColor)
									.build();  
		}else{
			Notification.Builder builder = new Notification.Builder(context);
			notification = builder.setSmallIcon(icon)
									.setTicker(tickerText)
									.setWhen(when)
									.setContentTitle(contentTitle)
									.setContentText(contentText)
									.setContentIntent(contentIntent)
									.setColor(notificationColor)
									.setChannelId("htcadvantage_notification_channel_id")
									.build();  
		}
	    notification.flags = Notification.FLAG_AUTO_CANCEL;
		// The same id 1 as RemindReceiver means the two receivers replace each other's
		// notification.
		mNotificationManager.notify(1, notification);
		SMLog.i(TAG, "[onReceive]---");
	}
}
