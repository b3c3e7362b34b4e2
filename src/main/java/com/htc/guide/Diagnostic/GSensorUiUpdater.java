/*
 * Runnable that writes one sensor-test result into the activity reached through uiHolder. Each
 * instance carries a mode code and a text. When run, it updates the view that the mode selects. It
 * touches views, so it has to run on the UI thread.
 */
package com.htc.guide.Diagnostic;

import com.htc.guide.R;

class GSensorUiUpdater implements Runnable {
    final GSensorTestActivity.UiResultForwarder uiHolder;
    final String text;
    final int mode;

    GSensorUiUpdater(final GSensorTestActivity.UiResultForwarder uiHolder, final int mode, final String text) {
        this.uiHolder = uiHolder;
        this.mode = mode;
        this.text = text;
    }

    @Override
    public void run() {
        // Modes 0 to 2 set only the X, Y or Z readout. Modes 3 and 4 finish a test with a pass or
        // fail style, reset the test button to 1 and clear testStarted. Any other mode does
        // nothing.
        switch (this.mode) {
            case 0:
                this.uiHolder.activity.xResultView.setText(this.text);
                return;

            case 1:
                this.uiHolder.activity.yResultView.setText(this.text);
                return;

            case 2:
                this.uiHolder.activity.zResultView.setText(this.text);
                return;

            case 3:
                this.uiHolder.activity.solutionView.setText(this.text);
                this.uiHolder.activity.solutionView.setTextStyle(R.style.gsensor_pass_style);
                this.uiHolder.activity.updateTestButton(1);
                this.uiHolder.activity.testButton.setEnabled(true);
                this.uiHolder.activity.testStarted = false;
                return;

            // The fail branch matches the pass branch except that it leaves the test button's
            // enabled state as it is.
            case 4:
                this.uiHolder.activity.solutionView.setText(this.text);
                this.uiHolder.activity.solutionView.setTextStyle(R.style.gsensor_fail_style);
                this.uiHolder.activity.updateTestButton(1);
                this.uiHolder.activity.testStarted = false;
                return;
        }
    }
}
