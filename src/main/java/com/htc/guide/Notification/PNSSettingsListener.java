/*
 * Dialog button listener that opens the system settings screen and then finishes PNSActivity. The
 * survey can then only be opened again through its notification.
 */
package com.htc.guide.Notification;

import android.content.DialogInterface;
import android.content.Intent;

class PNSSettingsListener implements DialogInterface.OnClickListener {
    final PNSActivity activity;

    PNSSettingsListener(PNSActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction("android.settings.SETTINGS");
        // This value is the new-task intent flag.
        intent.setFlags(268435456);
        dialog.dismiss();
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
