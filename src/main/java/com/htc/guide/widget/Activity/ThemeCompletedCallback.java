/*
 * When a theme file task completes, refreshes the common resource configuration for the
 * HtcActivity, resets its status-bar colour and calls its checkReCreate, in that order. The
 * context argument is not used.
 */
package com.htc.guide.widget.Activity;

import android.content.Context;

import com.htc.lib1.cc.util.HtcCommonUtil;
import com.htc.lib1.theme.ThemeFileUtil;

class ThemeCompletedCallback extends ThemeFileUtil.FileCallback {
    final HtcActivity activity;


    ThemeCompletedCallback(HtcActivity target)
    {
        activity = target;
    }


    @Override
    public void onCompleted(Context context, ThemeFileUtil.ThemeFileTaskInfo info) {
        HtcCommonUtil.updateCommonResConfiguration(activity);
        activity.setStatusBarColor();
        activity.checkReCreate();
    }
}
