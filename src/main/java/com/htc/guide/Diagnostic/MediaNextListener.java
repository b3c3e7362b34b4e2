/*
 * Click listener that moves the media test on to its next fragment by calling goToNextFragment on
 * the activity.
 */
package com.htc.guide.Diagnostic;

import android.view.View;

class MediaNextListener implements View.OnClickListener {
    final MediaTestActivity activity;

    MediaNextListener(MediaTestActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.goToNextFragment();
    }
}
