/*
 * Dialog button handler that closes the dialog, opens the app-info settings page for the fixed
 * package name through RequestPermissionUtil, and may finish the hosting activity.
 */
package com.htc.guide.util;

import android.app.Activity;
import android.content.DialogInterface;

final class AppInfoDialogClickListener implements DialogInterface.OnClickListener {

    final Activity activity;
    final boolean finishOnDismiss;

    AppInfoDialogClickListener(Activity activity, boolean finishOnDismiss) {
        this.activity = activity;
        this.finishOnDismiss = finishOnDismiss;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        RequestPermissionUtil.goAppInfoPage(activity.getApplicationContext(),
                "com.htc.guide");
        // The activity is finished only when finishOnDismiss is false; passing true leaves it
        // running behind the settings page.
        if (!finishOnDismiss)
            activity.finish();
    }
}
