/*
 * Broadcast receiver that stores each ringer-mode change in the static
 * VibrationUtil.lastRingerMode and, when VibrationUtil has a listener, reports the new mode and
 * then a fresh do-not-disturb reading.
 */
package com.htc.guide.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

/**
 * Helper Class used to detect VibrationChanged changes
 * - Sound Profile
 * - DnD
 */
class VibrationReceiver extends BroadcastReceiver {

    final VibrationUtil vibrationUtil;

    VibrationReceiver(VibrationUtil vibrationUtil){
        this.vibrationUtil = vibrationUtil;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent) {
            final String action = intent.getAction();
            Log.d(VibrationUtil.logTag, "onReceiver()> action: " + action);

            // Ringer mode
            if (action.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                // The static field is updated even when no listener is set, and a missing extra
                // reads as normal mode.
                VibrationUtil.lastRingerMode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE,
                        AudioManager.RINGER_MODE_NORMAL);
                if (null != vibrationUtil.listener) {
                    vibrationUtil.listener.onProfileChanged(VibrationUtil.lastRingerMode);
                    // The do-not-disturb state is read again from system settings on every ringer
                    // change and cached in VibrationUtil before it is reported.
                    vibrationUtil.dndEnabled = vibrationUtil.getCurrentDnDState();
                    vibrationUtil.listener.onDnDChanged(vibrationUtil.dndEnabled);
                }
            }
        }
    }
}
