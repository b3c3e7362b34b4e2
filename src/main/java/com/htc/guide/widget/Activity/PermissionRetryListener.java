/*
 * Dialog button listener that retries a runtime permission request. It dismisses the dialog and,
 * unless a request with the same code is already in progress, queues the pending task, requests
 * the single permission and marks the code as busy. These are the same steps as
 * HtcStyleActivity.handleRequestPermission.
 */
package com.htc.guide.widget.Activity;

import android.app.Activity;
import android.content.DialogInterface;

import com.htc.guide.debug;
import com.htc.guide.util.RequestPermissionUtil;

class PermissionRetryListener implements DialogInterface.OnClickListener {
    final HtcActivity owner;
    final Activity activity;
    final int requestCode;
    final String permission;
    final RequestPermissionUtil.PendingPermissionTask task;


    PermissionRetryListener(HtcActivity target,Activity act,int code,String str,RequestPermissionUtil.PendingPermissionTask pTask)
    {
        owner = target;
        activity = act;
        requestCode = code;
        permission = str;
        task = pTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The activity must implement RequestPermissionUtil.RuntimePermissionHelper, otherwise
        // this cast throws ClassCastException.
        if (((RequestPermissionUtil.RuntimePermissionHelper)activity).isRequestingPermission(requestCode)) {
            debug.d("HtcActivity_Log", "Already request permission:" + permission);
        }
        else {
            ((RequestPermissionUtil.RuntimePermissionHelper)activity).addPendingPermissionTask(requestCode, task);
            activity.requestPermissions(new String[] {permission}, requestCode);
            ((RequestPermissionUtil.RuntimePermissionHelper)activity).setIsRequestingPermission(requestCode, true);
        }
    }
}
