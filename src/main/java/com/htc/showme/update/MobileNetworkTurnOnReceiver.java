/*
 * When the broadcast's "state" extra is true, sends a "com.htc.learnmore.LOG" broadcast with
 * actionToDo 0 for the mobile-data tag, which LocalFeedUpdateService handles by marking that
 * content deleted. It then disables its own component so it does not run again. A false state does
 * nothing.
 */
package com.htc.showme.update;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.htc.showme.utils.SMLog;

public class MobileNetworkTurnOnReceiver extends BroadcastReceiver {
    final static String LOG_TAG = MobileNetworkTurnOnReceiver.class.getSimpleName();

    public MobileNetworkTurnOnReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getExtras().keySet();
        // The intent must have extras, or this throws; a missing "state" key reads as false.
        boolean state = intent.getExtras().getBoolean("state");

        SMLog.i(LOG_TAG, "onReceive state" + state);

        if (state) {
            String coverageExtra = "topic_tag-connections_internet-data";
            Intent learnMoreIntent = new Intent("com.htc.learnmore.LOG");
            learnMoreIntent.putExtra("actionToDo", 0);
            learnMoreIntent.putExtra("actionCoverage", coverageExtra);
            context.sendBroadcast(learnMoreIntent);

            ComponentName componentName = new ComponentName(context,
                    MobileNetworkTurnOnReceiver.this.getClass());
            PackageManager pm = context.getPackageManager();

            // DONT_KILL_APP keeps the running app alive, and the disabled state stays in place
            // until something enables the component again.
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

            return;
        } else {
            return;
        }
    }
}
