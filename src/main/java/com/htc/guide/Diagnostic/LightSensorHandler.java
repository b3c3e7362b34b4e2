/*
 * Handler that turns light sensor messages into activity state changes and result updates. Each
 * update goes through dispatchResultMessage, with the message's what as the result code and the
 * text of msg.obj as the value.
 */
package com.htc.guide.Diagnostic;

import android.os.Handler;
import android.os.Message;

class LightSensorHandler extends Handler {
    final LightSensorTestActivity activity;

    LightSensorHandler(LightSensorTestActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                LightSensorTestActivity.dispatchResultMessage(this.activity, 0, String.valueOf(msg.obj));
                return;
            case 1:
                // Message 1 only advances the state while measuring is false. Once a message 2 has
                // set measuring, later 1 messages are dropped. A null obj becomes the text null
                // through String.valueOf.
                if (!this.activity.measuring) {
                    this.activity.advanceState();
                    this.activity.waitingForChange = false;
                    LightSensorTestActivity.dispatchResultMessage(this.activity, 1, String.valueOf(msg.obj));
                    return;
                }
                return;
            case 2:
                // measuring is set before advanceState, so a message 1 that arrives afterwards is
                // ignored.
                this.activity.measuring = true;
                this.activity.waitingForChange = false;
                this.activity.advanceState();
                LightSensorTestActivity.dispatchResultMessage(this.activity, 2, String.valueOf(msg.obj));
                return;
            default:
                return;
        }
    }
}
