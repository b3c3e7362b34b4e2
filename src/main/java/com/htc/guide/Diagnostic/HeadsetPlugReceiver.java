/*
 * Broadcast receiver that turns headset plug broadcasts into a plugged flag and a microphone flag
 * and passes both to notifyHeadsetState. Broadcasts with any other action are ignored.
 */
package com.htc.guide.Diagnostic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HeadsetPlugReceiver extends BroadcastReceiver {
    final MediaTestActivity activity;

    HeadsetPlugReceiver(MediaTestActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
            boolean plugged;
            // A nonzero state extra means plugged. A missing extra defaults to 0, so it counts as
            // unplugged.
            if (intent.getIntExtra("state", 0) != 0) {
                plugged = true;
            } else {
                plugged = false;
            }
            // The microphone extra is only read when plugged, so an unplug always reports hasMic
            // as false.
            boolean hasMic = plugged && intent.getIntExtra("microphone", 0) != 0;
            this.activity.notifyHeadsetState(plugged, hasMic);
        }
    }
}
