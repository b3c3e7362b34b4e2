/*
 * Runnable that HtcUIStyler.recreateIfThemeChanged posts to the decor view. When run, it sends
 * HtcCommonUtil notification type 4 if its flag is set, then recreates the activity whether or not
 * the flag is set.
 */
package com.htc.guide.widget.Activity;

import android.app.Activity;

import com.htc.lib1.cc.util.HtcCommonUtil;

class ThemeRecreateTask implements Runnable {
    final HtcStyleActivity.HtcUIStyler styler;
    final boolean notifyThemeChange;
    final Activity activity;


    ThemeRecreateTask(HtcStyleActivity.HtcUIStyler newStyler,boolean notifyAction,Activity newActivity)
    {
        styler = newStyler;
        notifyThemeChange = notifyAction;
        activity = newActivity;
    }


    @Override
    public void run() {
        if (notifyThemeChange) {
            HtcCommonUtil.notifyChange(activity, 4);
        }
        activity.recreate();
    }
}
