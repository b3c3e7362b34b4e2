/*
 * Runs the backlight test screen. A timer drives the backlight on and off through BackLightUtil,
 * and the test button display follows the timer's callbacks. The util is set up on resume and
 * released on pause, where the timer is also cancelled.
 */
package com.htc.guide.Diagnostic;

import android.os.Bundle;
import android.view.View;

import com.htc.guide.R;
import com.htc.guide.util.BackLightUtil;
import com.htc.guide.widget.HtcCareTimer;

public class BackLightTestActivity
    extends BaseTestActivity implements HtcCareTimer.ITimerChangedListener{
    boolean testing = false; 
    HtcCareTimer careTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The done button is enabled only when getOOBEFlag is false.
        setDoneBtnEnable(!getOOBEFlag());
        careTimer = new HtcCareTimer(10050L, 2000L, 2);
        // This activity receives the timer's start, tick, cancel and finish callbacks.
        careTimer.setTimerChangedListener(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        BackLightUtil.getInstance(this).initBackLightUtil();
        updateTestButton(0);
        // Each resume starts with button state 0 and testing cleared.
        testing = false;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // The timer is cancelled before the util is released.
        careTimer.doCancel();
        BackLightUtil.getInstance(this).releaseInstance();
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.test_back_light);
    }

    @Override
    protected String initTitle() {
        return getString(R.string.backlight_check_indicator);
    }

    @Override
    protected String initDescription() {
        return getString(R.string.backlight_description);
    }

    @Override
    protected int initImageView() {
        return R.drawable.htcadvantage_backlight;
    }

    @Override
    protected View.OnClickListener getTestButtonClickListener() {
        return new BackLightToggleListener(this);
    }

    @Override
    public void onTimerStart() {
        testing = true;
        updateTestButton(3);
    }

    @Override
    public void onTimerCancel() {
        testing = false;
        updateTestButton(2);
        // Cancel and finish both end with the backlight set to normal and button state 2.
        BackLightUtil.getInstance(this).setBackLightNormal();
    }

    @Override
    public void onTimerFinish() {
        testing =false;
        updateTestButton(2);
        BackLightUtil.getInstance(this).setBackLightNormal();
    }

    @Override
    public void onTimerTick(int millisUntilFinished) {
        // The tick value selects the action: 0 turns the backlight on, 1 turns it off, and any
        // other value does nothing.
        switch(millisUntilFinished){
        case 0:
            BackLightUtil.getInstance(this).setBackLightOn();
            break;
        case 1:
            BackLightUtil.getInstance(this).setBackLightOff();
            break;
        }
        
    }
}
