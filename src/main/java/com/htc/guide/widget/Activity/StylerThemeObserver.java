/*
 * Theme observer for HtcUIStyler that only flags a change, for types 0 and 1. The recreate happens
 * later, when the theme file callback completes.
 */
package com.htc.guide.widget.Activity;

import com.htc.lib1.cc.util.HtcCommonUtil;

class StylerThemeObserver implements HtcCommonUtil.ThemeChangeObserver {
    final HtcStyleActivity.HtcUIStyler styler;


    StylerThemeObserver(HtcStyleActivity.HtcUIStyler target)
    {
        styler = target;
    }


    @Override
    public void onThemeChange(int type) {
        if ((type == 1) || (type == 0)) {
            styler.themeChanged = true;
        }
    }
}
