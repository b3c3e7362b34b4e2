/*
 * Dialog button handler that writes the touch-vibration value fixed at construction through the
 * VibrationUtil singleton; its listener is then called without a null check, so it must already be
 * set.
 */
package com.htc.guide.util;

import android.content.Context;
import android.content.DialogInterface;

final class VibrateOnTouchClickListener implements DialogInterface.OnClickListener {

    final Context context;
    final boolean touchEnabled;

    VibrateOnTouchClickListener(Context context, boolean touchEnabled){
        this.context = context;
        this.touchEnabled = touchEnabled;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        VibrationUtil.getInstance(context).setVibrateOnTouchState(touchEnabled);
    }
}
