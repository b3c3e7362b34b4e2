/*
 * Dialog click handler that dismisses the dialog and then asks the system, with request code 1,
 * for the permissions it was built with, on the activity it was built with.
 */
package com.htc.guide.permission;

import android.content.DialogInterface;

import java.util.ArrayList;

class PermissionRetryListener implements DialogInterface.OnClickListener {
    final RequestPermissionsActivityBase activity;
    final ArrayList permissions;

    PermissionRetryListener(RequestPermissionsActivityBase activity, ArrayList permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.requestPermissions((String[]) permissions.toArray(new String[permissions.size()]), 1);
    }
}
