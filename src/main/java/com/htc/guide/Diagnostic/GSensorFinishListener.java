/*
 * Closes the GSensorTestActivity given at construction whenever the attached view is clicked.
 */
package com.htc.guide.Diagnostic;

import android.view.View;

class GSensorFinishListener implements View.OnClickListener
{
    final GSensorTestActivity activity;

    GSensorFinishListener(GSensorTestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
