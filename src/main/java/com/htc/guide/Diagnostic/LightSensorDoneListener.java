/*
 * Click listener that closes the light sensor test activity by calling finish on it, with no other
 * state change.
 */
package com.htc.guide.Diagnostic;

import android.view.View;

class LightSensorDoneListener implements View.OnClickListener {
    final LightSensorTestActivity activity;

    LightSensorDoneListener(LightSensorTestActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.finish();
    }
}
