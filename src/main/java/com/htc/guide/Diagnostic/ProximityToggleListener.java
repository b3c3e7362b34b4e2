/*
 * Click listener for the proximity test button. Start or restart arms a delayed message 1 and
 * clears the last result. Stop cancels pending messages and clears the flags. Every click then
 * advances the state and refreshes the button.
 */
package com.htc.guide.Diagnostic;

import android.view.View;

class ProximityToggleListener implements View.OnClickListener {
    final ProximitySensorTestActivity activity;

    ProximityToggleListener(ProximitySensorTestActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (this.activity.testState == this.activity.STATE_START || this.activity.testState == this.activity.STATE_RESTART) {
            if (this.activity.handler != null) {
                // Pending 1 messages are removed before a new one is posted. Repeated starts
                // therefore leave a single message, due mTimeOut after the latest click.
                this.activity.handler.removeMessages(1);
                this.activity.handler.sendEmptyMessageDelayed(1, this.activity.mTimeOut);
            }
            this.activity.ready = true;
            if (this.activity.ready) {
                this.activity.detected = false;
                this.activity.resetResult();
            }
            this.activity.sensing = true;
        } else if (this.activity.testState == this.activity.STATE_STOP) {
            this.activity.cancelMessages();
            this.activity.sensing = false;
            this.activity.detected = false;
        }
        this.activity.advanceState();
        this.activity.updateTestButton();
    }
}
