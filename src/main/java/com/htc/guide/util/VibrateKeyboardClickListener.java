/*
 * Dialog button handler that applies the keyboard-vibration value fixed at construction through
 * the VibrationUtil singleton, which tells its listener only when HtcUtil reports the keyboard
 * intent as sent.
 */
package com.htc.guide.util;

import android.content.Context;
import android.content.DialogInterface;

final class VibrateKeyboardClickListener implements DialogInterface.OnClickListener {

    final Context context;
    final boolean keyboardEnabled;

    VibrateKeyboardClickListener(Context context, boolean keyboardEnabled){
        this.context = context;
        this.keyboardEnabled = keyboardEnabled;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        VibrationUtil.getInstance(context).setVibrateKeyboardState(keyboardEnabled);
    }
}
