/*
 * Click listener that toggles the vibration test. It first checks that a vibrator exists. It then
 * either stops a running vibration, setting the button to 2, or starts the pattern, setting the
 * button to 3.
 */
package com.htc.guide.Diagnostic;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

class VibrationToggleListener implements View.OnClickListener {
    final VibrationTestActivity activity;

    VibrationToggleListener(VibrationTestActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        try {
            if (this.activity.vibrator != null) {
                if (!this.activity.vibrator.hasVibrator()) {
                    // A Toast duration of 1 is the long display length.
                    Toast.makeText(this.activity.context, "Hardware has no Vibrator!", 1).show();
                    Log.w("VibrationTestActivity", "Hardware has no Vibrator.");
                } else if (this.activity.vibrating) {
                    this.activity.stopVibration();
                    this.activity.updateTestButton(2);
                } else {
                    // Repeat index 2 makes the pattern loop from its third entry until it is
                    // cancelled. The vibration therefore continues until stopVibration or the
                    // timeout runnable ends it.
                    this.activity.vibrator.vibrate(this.activity.vibrationPattern, 2);
                    this.activity.updateTestButton(3);
                    this.activity.startVibration();
                    this.activity.vibrating = true;
                }
            } else {
                Log.w("VibrationTestActivity", "mVibrator is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.updateTestButton(2);
        }
    }
}
