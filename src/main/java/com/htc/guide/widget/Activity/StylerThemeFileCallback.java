/*
 * Theme-file callback for HtcUIStyler: when a theme file task completes, it rebuilds the window
 * background and then posts a recreate if a theme change was flagged.
 */
package com.htc.guide.widget.Activity;

import android.app.Activity;
import android.content.Context;

import com.htc.lib1.theme.ThemeFileUtil;

class StylerThemeFileCallback extends ThemeFileUtil.FileCallback {
    final HtcStyleActivity.HtcUIStyler styler;


    StylerThemeFileCallback(HtcStyleActivity.HtcUIStyler target)
    {
        styler = target;
    }


    @Override
    public void onCompleted(Context context, ThemeFileUtil.ThemeFileTaskInfo info) {
        // The context is cast to Activity, so it must be one.
        Activity activity = (Activity) context;
        styler.setupActivityBackground(activity);
        styler.recreateIfThemeChanged(activity);
    }
}
