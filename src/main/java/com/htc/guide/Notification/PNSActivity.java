/*
 * Transparent activity opened from the survey notification. When a network is connected, it opens
 * the URL extra in a viewer, cancels the survey notification and clears the saved link. Otherwise
 * it shows a dialog whose buttons lead to system settings or just close. The notification and
 * saved link then stay in place for another try.
 */
package com.htc.guide.Notification;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import com.htc.guide.R;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.widget.Activity.TransparentActivity;

public class PNSActivity extends TransparentActivity {
    /**
     * Both dialog listeners finish this activity after their button is handled.
     */
    private DialogInterface.OnClickListener oRIGListener = new PNSDismissListener(this);
    private DialogInterface.OnClickListener settingsOnClickListener = new PNSSettingsListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isNetworkConnected()) {
            openSurveyLink(getIntent());
        } else {
            showNetworkDialog();
        }
    }

    private void openSurveyLink(Intent intent) {
        String url = intent.getStringExtra("URL");
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A failure to start a viewer is only printed. The notification is still cancelled and the
        // link cleared below.
        try {
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
        cancelNotification();
        // An empty saved link makes MsgReceiver's boot handling skip re-posting the survey.
        HtcUtil.saveSurveyLink(this,"");

        finish();
    }

    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(NotificationUtil.PNSNotifyID);
    }

	private void showNetworkDialog() {
        Resources resources = getResources();
        HtcUtil.showGenericDialog(
                this,
                resources.getString(R.string.dialog_msg_network_unavailable_pns_title),
                resources.getString(R.string.dialog_msg_network_unavailable_pns),
                resources.getString(R.string.nn_settings), settingsOnClickListener,
                resources.getString(R.string.va_cancel), oRIGListener);
    }

    private boolean isNetworkConnected() {
        // A missing manager and a missing or disconnected active network all count as not
        // connected.
        final ConnectivityManager manager = (ConnectivityManager) getSystemService("connectivity");
        boolean res = false;
        if (manager != null) {
            final NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            res = (activeNetworkInfo != null && activeNetworkInfo.isConnected());
        }
        return res;
    }
}
