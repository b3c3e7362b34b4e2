/*
 * Dialog button listener for the cancel choice. It dismisses the dialog and finishes PNSActivity,
 * leaving the survey notification and the saved link untouched.
 */
package com.htc.guide.Notification;

import android.content.DialogInterface;

class PNSDismissListener implements DialogInterface.OnClickListener {
    final PNSActivity activity;

    PNSDismissListener(PNSActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.finish();
    }
}
