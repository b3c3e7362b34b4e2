/*
 * Runnable that sends HtcCommonUtil notification type 4 for the given HtcActivity and then
 * recreates that activity.
 */
package com.htc.guide.widget.Activity;

import com.htc.lib1.cc.util.HtcCommonUtil;

class NotifyRecreateTask implements Runnable {
    final HtcActivity activity;


    NotifyRecreateTask(HtcActivity target)
    {
        activity = target;
    }


    @Override
    public void run() {
        HtcCommonUtil.notifyChange(activity, 4);
        activity.recreate();
    }
}
