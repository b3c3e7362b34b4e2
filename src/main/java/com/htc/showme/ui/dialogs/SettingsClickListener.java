/*
 * Opens the system Settings screen from the dialog's activity, whatever button index is passed.
 */
package com.htc.showme.ui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class SettingsClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    
    SettingsClickListener(Activity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        final Intent intent = new Intent(Settings.ACTION_SETTINGS);
        activity.startActivity(intent);          
        
    }
};
