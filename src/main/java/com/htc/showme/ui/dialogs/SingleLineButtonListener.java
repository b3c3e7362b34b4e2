/*
 * Lets the positive button of an HtcAlertDialog wrap its label over several lines once the dialog
 * is shown.
 */
package com.htc.showme.ui.dialogs;

import android.content.DialogInterface;
import android.widget.Button;

import com.htc.lib1.cc.widget.HtcAlertDialog;

final class SingleLineButtonListener implements DialogInterface.OnShowListener {

    @Override
    public void onShow(DialogInterface dialog) {
        // The cast means this listener can only be attached to an HtcAlertDialog. A dialog without
        // a positive button is left unchanged.
        Button button = ((HtcAlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            button.setSingleLine(false);
        }
    }
}
