/*
 * Runnable that HtcUIStyler.recreateIfFontScaleChanged posts once it sees a font-scale change.
 * When run, it sends HtcCommonUtil notification type 1 if its flag is set, then recreates the
 * activity.
 */
package com.htc.guide.widget.Activity;

import android.app.Activity;
import android.util.Log;

import com.htc.lib1.cc.util.HtcCommonUtil;

class FontScaleRecreateTask implements Runnable {
    final HtcStyleActivity.HtcUIStyler styler;
    final boolean fontScaleChanged;
    final Activity activity;


    FontScaleRecreateTask(HtcStyleActivity.HtcUIStyler newStyler,boolean newScaleAction,Activity newActivity)
    {
        styler = newStyler;
        fontScaleChanged = newScaleAction;
        activity = newActivity;

    }

    @Override
    public void run() {
        if (fontScaleChanged) {
            Log.d("HtcStyleActivity", "fontCheckReCreate -------------isFontScaleChanged= " + fontScaleChanged);
            HtcCommonUtil.notifyChange(activity, 1);
        }
        // The activity is recreated whether or not the flag is set.
        activity.recreate();
    }
}
