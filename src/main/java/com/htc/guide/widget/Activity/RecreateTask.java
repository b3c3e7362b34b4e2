/*
 * Runnable that recreates the given HtcActivity when it runs.
 */
package com.htc.guide.widget.Activity;

class RecreateTask implements Runnable {
    final HtcActivity activity;


    RecreateTask(HtcActivity target)
    {
        activity = target;
    }


    @Override
    public void run() {
        activity.recreate();
    }
}
