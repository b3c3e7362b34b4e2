/*
 * Click listener for the light sensor test button. Depending on currentState it starts a run or
 * stops one. Afterwards it always advances the state and refreshes the button.
 */
package com.htc.guide.Diagnostic;

import android.view.View;

class LightSensorToggleListener implements View.OnClickListener {
    final LightSensorTestActivity activity;

    LightSensorToggleListener(LightSensorTestActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // On start or restart, clear the last reading and flags, reset the result views and re-arm
        // message 1 after mTimeOut. Removing pending 1 messages first keeps a single timer at a
        // time.
        if (this.activity.currentState == this.activity.STATE_START || this.activity.currentState == this.activity.STATE_RESTART) {
            this.activity.mLightValue = 0.0f;
            this.activity.measuring = false;
            this.activity.resetResultViews();
            this.activity.waitingForChange = true;
            if (this.activity.timerHandler != null) {
                this.activity.timerHandler.removeMessages(1);
                this.activity.timerHandler.sendEmptyMessageDelayed(1, this.activity.mTimeOut);
            }
        } else if (this.activity.currentState == this.activity.STATE_STOP) {
            this.activity.initWizardLayout();
            this.activity.waitingForChange = false;
            this.activity.measuring = false;
        }
        // This runs for every state, including states matched by neither branch above.
        this.activity.advanceState();
        this.activity.updateTestButton();
    }
}
