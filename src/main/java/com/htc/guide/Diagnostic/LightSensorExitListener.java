/*
 * Click listener that ends the light sensor test activity through finish, changing no other state
 * on the activity.
 */
package com.htc.guide.Diagnostic;

import android.view.View;

class LightSensorExitListener implements View.OnClickListener {
    final LightSensorTestActivity activity;

    LightSensorExitListener(LightSensorTestActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.finish();
    }
}
