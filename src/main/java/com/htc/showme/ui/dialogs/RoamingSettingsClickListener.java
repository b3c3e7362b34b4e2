package com.htc.showme.ui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class RoamingSettingsClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    
    RoamingSettingsClickListener(Activity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Opens the system data roaming settings over the calling activity, which is not finished.
        final Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
        activity.startActivity(intent);
    }
}
