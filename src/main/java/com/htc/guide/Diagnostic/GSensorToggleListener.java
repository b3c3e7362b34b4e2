/*
 * Start/stop toggle for the G-sensor test: each click flips testStarted, then either starts the
 * test and passes 2 to updateTestButton, or clears monitorRunning and passes 1.
 */
package com.htc.guide.Diagnostic;

import android.view.View;

class GSensorToggleListener implements View.OnClickListener
{
    final GSensorTestActivity activity;

    GSensorToggleListener(GSensorTestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // The flag is flipped before it is tested, so the first click on a fresh activity (flag
        // false) starts the test.
        activity.testStarted = !activity.testStarted;
        if(activity.testStarted)
        {
            activity.startGsensorTest();
            activity.updateTestButton(2);
        }
        else
        {
            activity.monitorRunning = false;
            activity.updateTestButton(1);
        }
    }

}
