/*
 * Single-signal weak Wi-Fi screen that registers itself with WifiUtil while resumed and moves the
 * primary signal row whenever WifiUtil reports a new strength level. createWeakWifiIntent builds
 * its launching intent with the secondary type and level set to 0.
 */
package com.htc.guide.TroubleShoot;

import android.content.Context;
import android.content.Intent;

import com.htc.guide.debug;
import com.htc.guide.util.WifiUtil;

public class WeakWifiActivity extends WeakSignalActivity implements WifiUtil.IWifiUtilListener {

    private static String logTag = "WeakWifiActivity_Log";

    @Override
    public void onResume() {
        super.onResume();
        // Paired with releaseInstance in onPause, so each resume registers this listener again.
        WifiUtil.getInstance(mContext).initWifiUtil(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        WifiUtil.getInstance(mContext).releaseInstance();
    }

    public static Intent createWeakWifiIntent(Context context, String actionBarTitle, String title, String description, int primaryType, int primaryLevel) {
        Intent intent = WeakSignalActivity.createWeakSignalIntent(context, actionBarTitle, title, description, primaryType, 0, primaryLevel, 0);
        intent.setClassName(context, WeakWifiActivity.class.getName());
        return intent;
    }

    @Override
    protected boolean hasTwoSignal() {
        return false;
    }

    @Override
    protected String getPrimarySignalSrc() {
        return mSignalText;
    }

    @Override
    protected String getSecondarySignalSrc() {
        // Never read, since setupViews asks for the secondary label only when hasTwoSignal is
        // true.
        return "";
    }

    @Override
    public void onWifiChanged(boolean isOn, boolean isConnected) {
    }

    @Override
    public void onStrengthChanged(int level) {
        int currentSignalLevel = getPrimarySignalLevel();
        // Skips equal levels, so the view and the log change only on a real move; e.g. level 3
        // followed by 3 does nothing.
        if (currentSignalLevel != level) {
            debug.d(logTag, "onRSSIChanged,  Signal Level from " + currentSignalLevel + " to " + level);
            setPrimarySignalLevel(level);
        }
    }

    @Override
    public void onPowerSaverModeChanged(boolean isOn) {
    }

    public void onSleepModeChanged(boolean isOn) {
    }
}
