/*
 * Broadcast receiver that passes power-connected and power-disconnected events to the listener of
 * the BatteryUtil given at construction, and hands battery-changed intents to
 * BatteryUtil.updateBatteryStatus. It reads the listener field on each event, so a listener set or
 * cleared later takes effect at once.
 */
package com.htc.guide.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Helper Class used to detect BataryCharging changes - charging / discharging
 */
class BatteryReceiver extends BroadcastReceiver{

    final BatteryUtil batteryUtil;

    BatteryReceiver(BatteryUtil batteryUtil){
        this.batteryUtil = batteryUtil;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is ignored, and any other action falls through every branch without
        // effect.
        if (null != intent) {
            final String action = intent.getAction();

            Log.d(BatteryUtil.LOG_TAG, "onReceiver()> action: " + action);

            // Charging
            if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                // Power events are dropped when no listener is set, while battery-changed intents
                // reach BatteryUtil whether or not a listener exists.
                if (null != batteryUtil.listener)
                    batteryUtil.listener.onConnected();
            }
            // DisCharging
            else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                if (null != batteryUtil.listener)
                    batteryUtil.listener.onDisConnected();
            }
            // BATTERY Changed
            else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                batteryUtil.updateBatteryStatus(intent);
            }
        }
    }
}
