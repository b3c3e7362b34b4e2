/*
 * Handler that turns proximity messages into result updates through showResult, with the message's
 * what as the code and the text of msg.obj as the value. Codes 1 and 2 also advance the test
 * state.
 */
package com.htc.guide.Diagnostic;

import android.os.Handler;
import android.os.Message;

class ProximitySensorHandler extends Handler {
    final ProximitySensorTestActivity activity;

    ProximitySensorHandler(ProximitySensorTestActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.activity.showResult(0, String.valueOf(msg.obj));
                return;
            case 1:
                // Message 1 is dropped once detected is set, so it only acts before a detection.
                if (!this.activity.detected) {
                    this.activity.advanceState();
                    this.activity.showResult(1, String.valueOf(msg.obj));
                    return;
                }
                return;
            case 2:
                // detected is set first, so any message 1 arriving after this one is ignored.
                this.activity.detected = true;
                this.activity.showResult(2, String.valueOf(msg.obj));
                this.activity.advanceState();
                return;
            default:
                return;
        }
    }
}
