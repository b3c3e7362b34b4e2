/*
 * Checks runtime permissions and, when some are missing, posts one status-bar notification that
 * opens RequestBkgPermissionsActivity with the wanted permissions. It also builds dialogs that
 * explain a denied permission, one of which leads to the app's system settings page.
 * showNotification looks for its own notification already posted under the same fixed id and
 * merges that notification's permissions with the new ones, so repeated calls add to the list
 * instead of replacing it. The list is carried twice: in the notification extras, which the next
 * merge reads back, and in the activity intent. clearNotification cancels by that same id.
 */
package com.htc.guide.util;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import com.htc.guide.Notification.NotificationUtil;
import com.htc.guide.R;
import com.htc.guide.debug;
import com.htc.guide.permission.RequestBkgPermissionsActivity;
import com.htc.lib1.cc.widget.HtcAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class RequestPermissionUtil {
    public static final int PERMISSION_REQUEST_COUNT = 2;
    private static final String LOG_TAG = "RequestPermissionUtil";

    /**
     * Only WRITE_EXTERNAL_STORAGE (code 0) and READ_PHONE_STATE (code 1) are mapped. A null, empty
     * or any other string yields PERMISSON_REQUEST_NONE (-1), so callers must treat -1 as "not a
     * tracked request".
     */
    public static int getPermissionRequestCode(String permission) {
        int requestCode = RequestCode.PERMISSON_REQUEST_NONE;
        if (!TextUtils.isEmpty(permission)) {
            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestCode = RequestCode.PERMISSON_REQUEST_WRITE_EXTERNAL;
            } else if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                requestCode = RequestCode.PERMISSON_REQUEST_READ_PHONE;
            }
        }
        return requestCode;
    }

    /**
     * Callers implement this to track state per request code: queue a PendingPermissionTask for
     * later and mark or test whether a request for that code is in flight.
     */
    public static interface RuntimePermissionHelper {
		public void addPendingPermissionTask(int requestPermissonId, PendingPermissionTask task);
		public void setIsRequestingPermission(int requestPermissonId, boolean isRequesting);
		public boolean isRequestingPermission(int requestPermissonId);
	}

    public static interface RequestCode {
        public static final int PERMISSON_REQUEST_NONE = -1;
        public static final int PERMISSON_REQUEST_WRITE_EXTERNAL = 0;
        public static final int PERMISSON_REQUEST_READ_PHONE = 1;
    }

    /**
     * Returns true only when every listed permission is granted, stopping at the first denied one.
     * A null array or an empty array yields true; a null context yields false.
     */
    public static boolean checkRequiredPermission(Context context, String permissions[]) {
        boolean isAllPermissionGranted = true;
        if (context!=null) {
            if( permissions != null ){
                for (int i = 0; i < permissions.length; i++) {
                    if (context.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        isAllPermissionGranted = false;
                        break;
                    }
                }
            }
        } else {
            isAllPermissionGranted = false;
        }
        return isAllPermissionGranted;
    }

    /**
     * Posts the permission notification only when the check fails and the array is non-null; the
     * check result is returned either way. With a null context the check fails, and
     * showNotification just logs.
     */
    public static boolean checkPermissionNotification(Context context, String permissions[]) {
        boolean hasPermission = checkRequiredPermission(context, permissions);
        if( !hasPermission && permissions!=null ){
            showNotification(context, permissions);
        }
        return hasPermission;
    }

    /**
     * Extra key shared by the activity intent and the notification extras; both carry the same
     * String array.
     */
    public static String KEY_DESIRED_PERMISSION = "desiredPermission";
    /**
     * Fixed id used to post, find and cancel the single permission notification, so at most one is
     * shown at a time.
     */
    private static final int PERMISSION_NOTIFICATION_ID = -10000;

    public static void showNotification(Context context, String[] permissions) {
        if( context == null ){
            Log.d(LOG_TAG, "showNotification> context is null.");
        }else {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Scans the active notifications for the one this class posted (this package and this
            // id) so its stored permissions can be merged in.
            StatusBarNotification[] notifications = manager.getActiveNotifications();
            for (int i = 0; i < notifications.length; i++) {
                StatusBarNotification sbn = notifications[i];
                if (sbn != null && "com.htc.guide".equals(sbn.getPackageName())
                        && (sbn.getId() == PERMISSION_NOTIFICATION_ID)) {
                    Notification notify = sbn.getNotification();
                    if (notify != null) {
                        Bundle bundle = notify.extras;
                        if (bundle != null) {
                            String[] needPermissions = bundle.getStringArray(KEY_DESIRED_PERMISSION);
                            // The new permissions come first, and old ones not already present are
                            // appended in order. For example, new ["A","B"] with stored ["B","C"]
                            // gives ["A","B","C"].
                            ArrayList<String> permissionList = new ArrayList<String>(Arrays.asList(permissions));
                            for (int j = 0; j < needPermissions.length; j++) {
                                String permission = needPermissions[j];
                                if (!permissionList.contains(permission)) {
                                    permissionList.add(permission);
                                }
                            }
                            permissions = permissionList.toArray(new String[permissionList.size()]);
                        }
                    }
                }
            }
            // The merged list goes into both the intent and the notification. Posting under the
            // same id replaces any earlier notification instead of adding a second one.
            Intent intent = createPermissionActivityIntent(context, permissions);
            int type = 0;
            Notification notification = buildNotification(context, intent, type, permissions);
            manager.notify(PERMISSION_NOTIFICATION_ID, notification);
        }
    }

    public static void clearNotification(Context context) {
        Log.d(LOG_TAG, "clearNotification>");
        if( context == null ){
            Log.d(LOG_TAG, "clearNotification> context is null");
        }else{
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(PERMISSION_NOTIFICATION_ID);
        }
    }

    /**
     * Uses request code 0 with FLAG_UPDATE_CURRENT, so a matching pending intent that already
     * exists keeps its identity but takes the new intent's extras, which means the newest merged
     * list is what the activity receives. Auto-cancel removes the notification when it is tapped.
     */
    private static Notification buildNotification(Context context, Intent intent, int type, String permission[]) {
        Notification notification;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = NotificationUtil.createBuiler(context)
                .setSmallIcon(R.drawable.stat_notify_htc_help)
                .setContentTitle(context.getString(R.string.request_permission_title))
                .setContentText( context.getString(R.string.request_permission_content))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        notification = builder.build();

        //add sound+vibrate
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The default notification sound is set only in normal ringer mode. Vibration is added in
        // both normal and vibrate modes. Silent mode gets neither.
        int ringerMode = audioManager.getRingerMode();
        if( ringerMode != AudioManager.RINGER_MODE_SILENT && ringerMode != AudioManager.RINGER_MODE_VIBRATE ) {
            notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        if( ringerMode != AudioManager.RINGER_MODE_SILENT ) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        // Asks for the notification light to blink, on for 500 ms and off for 2000 ms, in the
        // given colour.
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.ledARGB = 0xc800;
        notification.ledOnMS = 500;
        notification.ledOffMS = 2000;

        // Permissions are added to the built extras; showNotification reads them back when
        // merging.
        Bundle bundle = notification.extras;
        bundle.putStringArray(KEY_DESIRED_PERMISSION, permission);
        notification.extras = bundle;

        return notification;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the context here may be a service or application
     * context rather than an activity.
     */
    private static Intent createPermissionActivityIntent(Context context, String[] permissions){
        Intent intent = new Intent(context, RequestBkgPermissionsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_DESIRED_PERMISSION, permissions);
        return intent;
    }

    /**
     * Opens the system app-details screen for the given package through a "package:" URI. The
     * new-task flag lets a non-activity context start it.
     */
    public static void goAppInfoPage(Context context, String packageName){
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("package:" + packageName));
        context.startActivity(intent);
    }

    /**
     * Runnable type that callers queue through RuntimePermissionHelper.addPendingPermissionTask.
     */
    public abstract static class PendingPermissionTask implements Runnable {
    }

    public static int PERMISSION_TYPE_CONTACTS = 0;
    public static int PERMISSION_TYPE_LOCATION = 1;
    public static int PERMISSION_TYPE_MICROPHONE = 2;
    public static int PERMISSION_TYPE_STORAGE = 3;
    public static int PERMISSION_TYPE_TELEPHONE = 4;
    /**
     * Telephone is the fallback for any permission not matched below. The permission must be
     * non-null, because equals is called on it.
     */
    public static int getPermissionType(String permission){
        int type = PERMISSION_TYPE_TELEPHONE;
        if(permission.equals(Manifest.permission.READ_CONTACTS)){
            type = PERMISSION_TYPE_CONTACTS;
        }else if(permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)){
            type = PERMISSION_TYPE_LOCATION;
        }else if(permission.equals(Manifest.permission.RECORD_AUDIO)){
            type = PERMISSION_TYPE_MICROPHONE;
        }else if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            type = PERMISSION_TYPE_STORAGE;
        }
        return type;
    }

    /**
     * Starts from the telephone message, then overrides it for the four recognised permissions.
     * withSetting picks the variant used by the settings dialog. The permission must be non-null.
     */
    private static int getPermissionMessageId(String permission, boolean withSetting){
        int msgId = R.string.request_permission_telephone;
        if(withSetting){
            msgId = R.string.request_permission_with_setting_telephone;
        }
        if(permission.equals(Manifest.permission.READ_CONTACTS)){
            msgId = withSetting ? R.string.request_permission_with_setting_contacts : R.string.request_permission_contacts;
        }else if(permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)){
            msgId = withSetting ? R.string.request_permission_with_setting_location : R.string.request_permission_location;
        }else if(permission.equals(Manifest.permission.RECORD_AUDIO)){
            msgId = withSetting ? R.string.request_permission_with_setting_microphone : R.string.request_permission_microphone;
        }else if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            msgId = withSetting ? R.string.request_permission_with_setting_storage : R.string.request_permission_storage;
        }
        return msgId;
    }

    /**
     * The dialog is not cancelable, so only its buttons close it. Close goes to
     * DialogDismissListener and Settings goes to AppInfoDialogClickListener, and both receive
     * finishOnDismiss. isMulti swaps the message for the multiple-permission text, but
     * getPermissionMessageId still runs first, so the permission must still be non-null.
     */
    public static void showPermissionDialogWithSetting(Activity activity, String permission, boolean isMulti,
                                                       boolean finishOnDismiss){
        debug.d(LOG_TAG, "showPermissionDialogWithSetting");
        int msgId = getPermissionMessageId(permission, true);
        if(isMulti){
            msgId = R.string.request_permission_with_setting_multiple;
        }
        HtcAlertDialog dialog = new HtcAlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(msgId)
                .setCancelable(false)
                .setNegativeButton(R.string.va_close, new DialogDismissListener(finishOnDismiss, activity))
                .setPositiveButton(R.string.Dialog_button_setting, new AppInfoDialogClickListener(activity, finishOnDismiss))
                .create();
        if(dialog!=null){
            dialog.show();
        }
    }

    /**
     * One OK button hands the click to the caller's listener. Because the dialog is not
     * cancelable, that listener is the only way to close it.
     */
    public static void showPermissionNoticeDialog(Activity activity, String permission, boolean isMulti,
                                                       DialogInterface.OnClickListener listener){
        debug.d(LOG_TAG, "showPermissionNoticeDialog");
        int msgId = getPermissionMessageId(permission, false);
        if(isMulti){
            msgId = R.string.request_permission_multiple;
        }
        HtcAlertDialog dialog = new HtcAlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(msgId)
                .setCancelable(false)
                .setNeutralButton(R.string.va_ok, listener)
                .create();
        if(dialog!=null){
            dialog.show();
        }
    }
}
