/*
 * Sets the HtcActivity's mIsThemeChanged flag when a type 0 or type 1 theme change is reported;
 * other types are ignored.
 */
package com.htc.guide.widget.Activity;

import com.htc.lib1.cc.util.HtcCommonUtil;

class ThemeChangeFlagObserver implements HtcCommonUtil.ThemeChangeObserver {
    final HtcActivity activity;


    ThemeChangeFlagObserver(HtcActivity target)
    {
        activity = target;
    }


    @Override
    public void onThemeChange(int type) {
        if ((type == 0) || (type == 1)) {
            activity.mIsThemeChanged = true;
        }
    }
}
