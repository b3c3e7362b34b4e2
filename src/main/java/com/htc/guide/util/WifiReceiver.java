/*
 * Broadcast receiver that keeps the shared Wi-Fi state, RSSI and power-save flag of the WifiUtil
 * given at construction up to date and reports each change to its listener. Wi-Fi state broadcasts
 * set wifiEnabled, which later RSSI broadcasts check before storing a reading. Network-state
 * broadcasts report the connection. Power-save changes arrive either as the platform action or as
 * the vendor on and off actions, depending on which ones WifiUtil put into its filter. Every
 * listener call checks for null first.
 */
package com.htc.guide.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.util.Log;

import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;

/**
 * Helper Class used to detect Wifi changes - Connected / DisConnected - RSSI - strength
 */
class WifiReceiver extends BroadcastReceiver{

    final WifiUtil wifiUtil;

    WifiReceiver(WifiUtil wifiUtil){
        this.wifiUtil = wifiUtil;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent) {
            final String action = intent.getAction();
            Log.d(WifiUtil.logTag, "onReceiver()> action: " + action);

            // WifiState
            if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // A missing extra reads as unknown, and the enabling, disabling and unknown states
                // change nothing.
                final int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_UNKNOWN);

                if (HtcWrapHtcDebugFlag.Htc_DEBUG_flag) {
                    Log.d(WifiUtil.logTag, "onReceiver()> new state: " + state);
                }

                if (state == WifiManager.WIFI_STATE_ENABLED) {
                    wifiUtil.wifiEnabled = true;
                    // The state broadcast carries no connection info, so it is read from
                    // ConnectivityManager, and a null NetworkInfo counts as not connected.
                    NetworkInfo netInfo = wifiUtil.connectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    boolean connected = null == netInfo ? false : netInfo.isConnected();
                    if (null != wifiUtil.listener)
                        wifiUtil.listener.onWifiChanged(wifiUtil.wifiEnabled, connected);
                } else if (state == WifiManager.WIFI_STATE_DISABLED) {
                    wifiUtil.wifiEnabled = false;
                    // Resetting to RSSI_NONE drops the strength to level 0; the listener hears
                    // disconnected first and then the new level.
                    wifiUtil.rssi = WifiUtil.RSSI_NONE;
                    if (null != wifiUtil.listener) {
                        wifiUtil.listener.onWifiChanged(wifiUtil.wifiEnabled, false);
                        wifiUtil.listener.onStrengthChanged(wifiUtil.toStrengthLevel(wifiUtil.rssi));
                    }
                }
            }
            // Wifi RSSI_CHANGED
            else if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
                // A reading is stored only while wifiEnabled is true, and a missing extra gives
                // -1; the level is reported even when the value is unchanged.
                if (wifiUtil.wifiEnabled)
                    wifiUtil.rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -1);
                else
                    wifiUtil.rssi = WifiUtil.RSSI_NONE;
                if (null != wifiUtil.listener)
                    wifiUtil.listener.onStrengthChanged(wifiUtil.toStrengthLevel(wifiUtil.rssi));
            }
            // Platform power save mode ON/OFF
            else if (action.equals(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED)) {
                // The platform action carries no flag in this code's use, so the state is read
                // again through PowerUtil.
                wifiUtil.powerSaveMode = PowerUtil.isPowerSaveMode(wifiUtil.context);
                if (null != wifiUtil.listener) {
                    wifiUtil.listener.onPowerSaverModeChanged(wifiUtil.powerSaveMode);
                }
            }
            // HTC power saver turned off
            else if (action.equals("com.htc.server.htcpowersaver.action.OFF")) {
                // The vendor actions carry the state in the action itself, so no lookup is needed.
                wifiUtil.powerSaveMode = false;
                if (null != wifiUtil.listener) {
                    wifiUtil.listener.onPowerSaverModeChanged(wifiUtil.powerSaveMode);
                }
            }
            // HTC power saver turned on
            else if (action.equals("com.htc.server.htcpowersaver.action.ON")) {
                wifiUtil.powerSaveMode = true;
                if (null != wifiUtil.listener) {
                    wifiUtil.listener.onPowerSaverModeChanged(wifiUtil.powerSaveMode);
                }
            }
            // Wifi Connected / disconnected state change //
            else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo netInfo = (NetworkInfo) intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // The connection counts only when the broadcast's NetworkInfo is of Wi-Fi type;
                // wifiEnabled is passed on as cached, since this event does not change it.
                boolean connected = (null != netInfo
                        && netInfo.getType() == ConnectivityManager.TYPE_WIFI) ? netInfo
                        .isConnected() : false;
                if (null != wifiUtil.listener) {
                    wifiUtil.listener.onWifiChanged(wifiUtil.wifiEnabled, connected);
                }

            }
        }
    }
}
