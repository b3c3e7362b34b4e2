/*
 * Settings button for the network notice: it dismisses the dialog, then opens the system Settings
 * screen, with the new-task flag starting Settings in a separate task rather than on top of the
 * current one.
 */
package com.htc.guide;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class SettingsClickListener implements DialogInterface.OnClickListener{
    final SignInMonitorBaseActivity activity;
    SettingsClickListener(SignInMonitorBaseActivity activity){
        this.activity=activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialog.dismiss();
        activity.startActivity(intent);
    }
}
