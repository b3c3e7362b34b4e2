/*
 * Finishes the given activity when a dialog button with this listener is pressed, for any button
 * index.
 */
package com.htc.showme.ui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    
    CancelClickListener(Activity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog1, int which) {
        activity.finish();
    }
}
