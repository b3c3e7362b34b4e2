/*
 * Deferred task that maps its stored index through the activity's getBkgIndex and switches the
 * home background to the result when run.
 */
package com.htc.guide;

class SwitchBkgRunnable implements Runnable {
    final GenericMainActivity activity;
    final int index;

    SwitchBkgRunnable(GenericMainActivity activity, int bkgIndex) {
        this.activity = activity;
        this.index = bkgIndex;
    }

    @Override
    public void run() {
        activity.switchHomeBkg(activity.getBkgIndex(index));
    }
}
