/*
 * Click handler that closes the vibration test screen by finishing the activity given to its
 * constructor.
 */
package com.htc.guide.Diagnostic;

import android.view.View;

class VibrationExitListener implements View.OnClickListener {
    /**
     * Kept so that a click can finish this specific activity instance.
     */
    final VibrationTestActivity activity;

    VibrationExitListener(VibrationTestActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.finish();
    }
}
