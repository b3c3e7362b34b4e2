/*
 * Builds and posts the app's three kinds of notification. A help recommendation opens
 * MainActivity, an ongoing survey notification opens PNSActivity with the URL, and a promotion has
 * its image fetched in the background before it is posted. Each goes through createBuiler and
 * createNotificationManager, so on API 26 and later all are tied to one shared low-importance
 * channel. The recommendation, survey and promotion post under ids 2, PNSNotifyID and 3, so a new
 * post of one kind replaces the previous one of that kind.
 */
package com.htc.guide.Notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.htc.guide.MainActivity;
import com.htc.guide.R;
import com.htc.guide.util.HtcAssetUtil;

import java.io.InputStream;
import java.net.URL;

public class NotificationUtil {

    /**
     * PNSActivity cancels the survey notification with this id, so the two must agree.
     */
    public static final int PNSNotifyID      = 1;
    public static final String STYLE_BIG_PICTURE     = "big_picture";
    public static final String EXTRA_TITLE = "TITLE";
    public static final String EXTRA_MSG = "MSG";
    public static final String EXTRA_PHOTO_URL = "PHOTO_URL";
    public static final String EXTRA_PROMOTION__URL = "PROMOTION_URL";
    public static final String EXTRA_UI_STYLE = "UI_STYLE";
    /**
     * Created on first use on API 26 and later, then reused for every later registration.
     */
    private static NotificationChannel channel;

    /**
     * The URL travels in the URL extra that PNSActivity reads. The new-task flag lets the activity
     * start from the notification rather than from an existing task.
     */
    private static Intent createPNSIntent(Context c,String url)
    {
        Intent intent = new Intent();
        intent.setClassName(c.getApplicationContext(), PNSActivity.class.getName());
        intent.putExtra("URL", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static Intent createMainIntent(Context c)
    {
        Intent intent = new Intent();
        intent.setClassName(c.getApplicationContext(), MainActivity.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void startRecommendNotification(Context c) {
        // Request code 0 with no flags. The intent carries no extras, so reusing an existing
        // matching pending intent loses nothing.
        PendingIntent pending_intent = PendingIntent.getActivity(c, 0, createMainIntent(c), 0);

        Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = createNotificationManager(c);
        String title=c.getResources().getString(R.string.help_notification_title);
        String content=c.getResources().getString(R.string.help_notification_subtitle);

        Notification.Builder notificationBuilder=createBuiler(c);
        notificationBuilder
                .setContentIntent(pending_intent)
                .setSmallIcon(R.drawable.stat_notify_htc_help)
                .setColor(HtcAssetUtil.getNotificationColor(c))
                .setSound(defaultRingtoneUri)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true).setContentText(content)
                .setContentTitle(title)
                .setStyle(new Notification.BigTextStyle().setBigContentTitle(title)
                        .bigText(content));
        Notification notification=notificationBuilder.build();
        // Assigning flags replaces whatever the builder set, leaving only auto-cancel so that a
        // tap dismisses the notification.
        notification.flags=Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(2, notification);
    }

    public static void startPNSNotification(Context c,String url)
    {
        // FLAG_UPDATE_CURRENT makes an already registered pending intent for PNSActivity carry the
        // newest URL instead of the first one.
        PendingIntent pending_intent = PendingIntent.getActivity(c, 0, createPNSIntent(c,url), PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String content=c.getResources().getString(R.string.pns_notification_sub_title);
        String title=c.getResources().getString(R.string.pns_notification_title);
        NotificationManager notificationManager = createNotificationManager(c);

        Notification.Builder notificationBuilder=createBuiler(c);
        notificationBuilder
                .setContentIntent(pending_intent)
                .setSmallIcon(R.drawable.stat_notify_htc_help)
                .setColor(HtcAssetUtil.getNotificationColor(c))
                .setSound(defaultRingtoneUri)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(false).setContentText(content)
                .setContentTitle(title)
                .setStyle(new Notification.BigTextStyle().setBigContentTitle(title)
                        .bigText(content));
        Notification notification=notificationBuilder.build();
        // Replacing the flags with only the ongoing flag keeps the notification from being swiped
        // away. PNSActivity cancels it by PNSNotifyID once the link has been opened.
        notification.flags=Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(PNSNotifyID, notification);
    }

    public static void startADNotification(Context c,Bundle extras)
    {
        // Null extras post nothing at all.
        if (extras != null) {
            PendingIntent pending_intent = null;
            // Without a promotion URL the pending intent stays null, so the notification has no
            // tap action. Request code 3 keeps this pending intent apart from the request code 0
            // ones.
            if (extras.getString(EXTRA_PROMOTION__URL) != null) {
                pending_intent = PendingIntent.getActivity(
                        c,
                        3,
                        new Intent("android.intent.action.VIEW", Uri.parse(extras
                                .getString(EXTRA_PROMOTION__URL))),
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }

            Notification.Builder notificationBuilder = createBuiler(c);
            Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder
                    .setContentIntent(pending_intent)
                    .setSmallIcon(R.drawable.stat_notify_htc_direct)
                    .setSound(defaultRingtoneUri)
                    .setColor(HtcAssetUtil.getNotificationColor(c))
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentTitle(extras.getString(EXTRA_TITLE))
                    .setContentText(extras.getString(EXTRA_MSG));
            // Posting is left to the task, which first tries to download the photo and then posts
            // under id 3.
            new ImageDownloadTask(c, notificationBuilder, extras.getString(EXTRA_UI_STYLE), 3)
                    .execute(new String[]{extras.getString(EXTRA_PHOTO_URL, "")});
        }
    }
    /**
     * AsyncTask that downloads one bitmap in doInBackground and posts the notification in
     * onPostExecute, which AsyncTask runs on the main thread. bitmap is written by the first step
     * and read by the second.
     */
    private static class ImageDownloadTask extends AsyncTask {
        private Notification.Builder builder;
        private Bitmap bitmap = null;
        private int notifyId;
        private boolean bigPicture = false;
        private Context context;
        protected ImageDownloadTask(Context context, Notification.Builder builder, String style, int id) {
            this.context = context;
            this.builder = builder;
            this.notifyId = id;
            // Only an exact big_picture style turns on the big picture layout. A null or any other
            // style keeps the title and text layout.
            this.bigPicture = TextUtils.equals(STYLE_BIG_PICTURE, style);
        }
        protected Void downloadBitmap(String... params) {
            String url = params[0];
            // Any failure to open or read the URL is caught and leaves bitmap null, as does data
            // that BitmapFactory cannot decode. try-with-resources closes the stream either way.
            try (InputStream is = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(is);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        protected void showNotification(Void v) {
            Log.v("NotificationUtil_Log", "DownloadImageTask finished");
            // Without a bitmap the notification is still posted, just with no image.
            if (bitmap != null) {
                builder.setLargeIcon(bitmap);
                if (bigPicture) {
                    builder.setStyle(new Notification.BigPictureStyle().bigPicture(bitmap));
                }
            }
            postNotification(context, builder, notifyId);
        }
        @Override
        protected Object doInBackground(Object[] objects) {
            // execute was given a String array, so this cast holds, and only its first element is
            // used.
            return downloadBitmap((String[]) objects);
        }
        @Override
        protected void onPostExecute(Object o) {
            showNotification((Void) o);
        }
    }
    /**
     * The notification is built at post time, so the image and style set after the download are
     * included.
     */
    private static void postNotification(Context context, Notification.Builder builder, int notifyId) {
        NotificationManager notificationManager = createNotificationManager(context);
        Notification notification = builder.build();
        notificationManager.notify(notifyId, notification);
    }

    public static NotificationManager createNotificationManager(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. On older levels the manager is returned
        // with no channel set up.
        if (largerThanO80()) {
            if (channel == null) {
                // Low importance means this channel's notifications play no sound. On API 26 and
                // later the channel decides this over the builders' setSound calls.
                channel = new NotificationChannel("htcadvantage_notification_channel_id", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            }
            // Registration is repeated on every call, and the platform keeps a single channel per
            // id.
            nm.createNotificationChannel(channel);
        }
        return nm;
    }

    public static Notification.Builder createBuiler(Context context) {
        Notification.Builder builder = new Notification.Builder(context);
        if (largerThanO80()) {
            // This id must match the channel registered in createNotificationManager for the
            // notification to show on API 26 and later.
            builder.setChannelId("htcadvantage_notification_channel_id");
        }
        return builder;
    }

    public static boolean largerThanO80() {
        // API 26 is Android 8.0, the first level with notification channels.
        return (Build.VERSION.SDK_INT >= 26);
    }
}
