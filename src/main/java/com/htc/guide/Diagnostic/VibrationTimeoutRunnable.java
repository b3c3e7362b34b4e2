/*
 * Runnable that ends a running vibration when its time is up. If vibrating is still set, it stops
 * the vibration and sets the test button to state 2. Otherwise it does nothing, so running it
 * after a manual stop changes nothing.
 */
package com.htc.guide.Diagnostic;

import android.util.Log;

class VibrationTimeoutRunnable implements Runnable {
    final VibrationTestActivity activity;

    VibrationTimeoutRunnable(VibrationTestActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (this.activity.vibrating) {
            Log.v("VibrationTestActivity", "Time is up.");
            this.activity.stopVibration();
            this.activity.updateTestButton(2);
        }
    }
}
