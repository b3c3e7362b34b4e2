/*
 * Dialog button listener whose click only dismisses the dialog; the base activity uses it as the
 * Cancel button of its network notice.
 */
package com.htc.guide;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener{
    final SignInMonitorBaseActivity activity;

    DismissClickListener(SignInMonitorBaseActivity activity){
        this.activity=activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
