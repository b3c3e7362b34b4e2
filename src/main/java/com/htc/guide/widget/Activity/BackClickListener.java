/*
 * Closes the given activity whenever the view this listener is attached to is clicked.
 */
package com.htc.guide.widget.Activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final ActionBarActivity activity;


    BackClickListener(ActionBarActivity target)
    {
        activity = target;
    }


    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
