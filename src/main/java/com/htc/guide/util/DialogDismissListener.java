/*
 * Dialog button handler that dismisses the dialog and, only when finishOnDismiss is false, also
 * finishes the activity given at construction; passing true keeps that activity running.
 */
package com.htc.guide.util;

import android.app.Activity;
import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

    final boolean finishOnDismiss;
    final Activity activity;

    DialogDismissListener(boolean finishOnDismiss, Activity activity) {
        this.finishOnDismiss = finishOnDismiss;
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        dialog.dismiss();
        if (!finishOnDismiss)
            activity.finish();
    }

}
