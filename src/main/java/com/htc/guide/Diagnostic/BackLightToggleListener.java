/*
 * Start/stop toggle for the backlight test: each click reads the activity's testing flag and
 * cancels the activity's timer when a test is running, or starts it when one is not.
 */
package com.htc.guide.Diagnostic;

import android.util.Log;
import android.view.View;

class BackLightToggleListener implements View.OnClickListener
{
    final BackLightTestActivity activity;

    BackLightToggleListener(BackLightTestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        if(activity.careTimer != null)
        {
            if(activity.testing)
            {
                activity.careTimer.doCancel();
            }
            else
            {
                activity.careTimer.doStart();
            }
        }
        else
        {
            // With no timer on the activity the click only logs, so nothing starts or stops.
            Log.d("BackLightTestActivity", "onClick, mTimer is null");
        }
    }

}
