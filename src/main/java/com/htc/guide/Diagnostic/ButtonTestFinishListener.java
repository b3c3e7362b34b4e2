/*
 * Closes the ButtonTestActivity given at construction whenever the attached view is clicked.
 */
package com.htc.guide.Diagnostic;

import android.view.View;

class ButtonTestFinishListener implements View.OnClickListener
{
    final ButtonTestActivity activity;

    ButtonTestFinishListener(ButtonTestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }

}
