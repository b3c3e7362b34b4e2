/*
 * Dialog button handler that writes the vibrate-when-ringing value fixed at construction through
 * the VibrationUtil singleton, whose listener must already be set by initVibrationUtil.
 */
package com.htc.guide.util;

import android.content.Context;
import android.content.DialogInterface;

final class VibrateOnStateClickListener implements DialogInterface.OnClickListener {

    final Context context;
    final boolean enabled;

    VibrateOnStateClickListener(Context context, boolean enabled){
        this.context = context;
        this.enabled = enabled;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        VibrationUtil.getInstance(context).setVibrateOnState(enabled);
    }
}
