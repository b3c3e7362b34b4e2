/*
 * Dialog button handler that asks HtcUtil to reboot the device with the stored context, whichever
 * button or dialog triggered the click.
 */
package com.htc.guide.util;

import android.content.Context;
import android.content.DialogInterface;

final class ContextClickListener implements DialogInterface.OnClickListener {

    final Context context;

    ContextClickListener(Context context){
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        HtcUtil.rebootDevice(context);
    }
}
