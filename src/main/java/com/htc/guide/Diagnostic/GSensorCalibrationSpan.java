/*
 * Clickable text span for the G-sensor test screen: a tap on its text passes the test activity to
 * HtcUtil.goToGsensorCalibration.
 */
package com.htc.guide.Diagnostic;

import android.text.style.ClickableSpan;
import android.view.View;

import com.htc.guide.util.HtcUtil;

class GSensorCalibrationSpan extends ClickableSpan
{
    final GSensorTestActivity activity;

    GSensorCalibrationSpan(GSensorTestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget)
    {
        HtcUtil.goToGsensorCalibration(activity);
    }

}
