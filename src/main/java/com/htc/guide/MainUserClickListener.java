/*
 * Handles the user agreement answer: 1 resumes routing with the activity's getIntent() result, and
 * any other value closes the activity without starting any screen.
 */
package com.htc.guide;

import com.htc.lib1.useragree.OnUserClickListener;

class MainUserClickListener implements OnUserClickListener {

    final MainActivity activity;

    MainUserClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserClick(int which) {

        // 1 means the user agreed
        if (which == 1) {
            activity.startDispatch(activity.getIntent());
        } else {
            activity.finish();
        }
    }

}
