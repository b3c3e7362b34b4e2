/*
 * Closes the BaseTestActivity given at construction whenever the attached view is clicked.
 */
package com.htc.guide.Diagnostic;

import android.view.View;

class BaseTestFinishListener implements View.OnClickListener
{
    final BaseTestActivity activity;

    BaseTestFinishListener(BaseTestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
