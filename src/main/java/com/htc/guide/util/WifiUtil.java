/*
 * Singleton that tracks Wi-Fi on/off, connection, signal strength and power-save mode for a single
 * listener. initWifiUtil builds the broadcast filter once, keeps the first listener it receives,
 * swaps in a new WifiReceiver and reports the current Wi-Fi and power-save state. From then on the
 * receiver writes the package-visible fields and calls the listener as broadcasts arrive.
 * releaseInstance unregisters the receiver and clears the singleton and its managers, so the next
 * getInstance call builds a fresh object.
 */
package com.htc.guide.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.util.Log;

import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;

public class WifiUtil {
    final static String logTag = "HTCCare_" + WifiUtil.class.getSimpleName();
    /**
     * Process-wide singleton, created by getInstance and cleared by releaseInstance.
     */
    private static WifiUtil instance = null;
    /**
     * Package-visible so that WifiReceiver can pass it to PowerUtil when the platform power-save
     * mode changes.
     */
    Context context = null;
    private WifiManager wifiManager = null;
    private BroadcastReceiver receiver = null;
    private IntentFilter intentFilter = null;
    /**
     * Set once by initWifiUtil; WifiReceiver checks it for null before each call.
     */
    IWifiUtilListener listener = null;
    /**
     * WifiReceiver uses it to read the connection state when Wi-Fi switches on.
     */
    ConnectivityManager connectivityManager = null;
    private boolean receiverRegistered = false;
    /**
     * Written by init and by WifiReceiver; RSSI broadcasts are stored only while it is true.
     */
    boolean wifiEnabled = false;
    /**
     * Written by init and by the power-save branches of WifiReceiver.
     */
    boolean powerSaveMode = false;
    /**
     * Stays 0 until an RSSI broadcast arrives while Wi-Fi is enabled, and is set to RSSI_NONE when
     * Wi-Fi turns off.
     */
    int rssi = 0;
    /** The reading while Wi-Fi is off: weaker than any signal, so it gives level 0. */
    static final int RSSI_NONE = Integer.MIN_VALUE;

    /** Interface used to communicate to the App. */
    public interface IWifiUtilListener {
        public void onWifiChanged(boolean enabled, boolean connected);

        public void onStrengthChanged(int level);

        public void onPowerSaverModeChanged(boolean enabled);
    }

    private WifiUtil(Context context) {
        // The null checks always pass on a new object, so both managers come from the first
        // context passed to getInstance.
        if (null == this.context)
            this.context = context;
        if (null == wifiManager)
            this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (connectivityManager == null)
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private int getWifiState() {
        // Falls back to unknown when no WifiManager is available, which initWifiUtil then treats
        // as disabled.
        int result = WifiManager.WIFI_STATE_UNKNOWN;

        if (null != wifiManager) {
            result = wifiManager.getWifiState();
        }

        if (HtcWrapHtcDebugFlag.Htc_DEBUG_flag) {
            Log.d(logTag, "getWifiState:" + result);
        }

        return result;
    }

    /**
     * An RSSI of -50 dBm gives 4, the top level, and RSSI_NONE gives 0.
     */
    final int toStrengthLevel(int val) {
        // maps an RSSI value to one of 5 signal levels
        return WifiManager.calculateSignalLevel(val, 5);
    }

    private void registerReceiver() {
        // With no receiver present, the filter is cleared instead, so the next initWifiUtil call
        // builds it again.
        if (null != receiver) {
            context.registerReceiver(receiver, intentFilter);
            receiverRegistered = true;
            Log.d(logTag, "registerReceiver()> receiver registered!!");
        } else
            intentFilter = null;
    }

    private void unregisterReceiver() {
        // Does nothing unless a receiver is registered, so repeat calls are harmless; the receiver
        // reference is dropped afterwards.
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiver = null;
            Log.d(logTag, "unregisterReceiver()> receiver unregistered!!");
            receiverRegistered = false;
        }
    }

    // ====================================================== //
    // Init / release //
    // ====================================================== //
    public static WifiUtil getInstance(Context context) {
        // The singleton is created on first use; later calls ignore their context argument.
        if (null == instance) {
            instance = new WifiUtil(context);
        }
        return instance;
    }

    public void releaseInstance() {
        // The context and the cached Wi-Fi fields stay on this object.
        unregisterReceiver();
        intentFilter = null;
        listener = null;
        wifiManager = null;
        connectivityManager = null;
        instance = null;
    }

    public void initWifiUtil(IWifiUtilListener listener) {
        // When VersionCheckUtils.afterAPI22() is true, the platform power-save action is added,
        // otherwise the vendor on/off pair; these match WifiReceiver's branches.
        if (null == intentFilter) {
            intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            if (VersionCheckUtils.afterAPI22()) {
                intentFilter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
            } else {
                intentFilter.addAction("com.htc.server.htcpowersaver.action.OFF");
                intentFilter.addAction("com.htc.server.htcpowersaver.action.ON");
            }
        }

        // A listener that is already set is kept, so a different one passed here is ignored until
        // releaseInstance clears it.
        if (null == this.listener)
            this.listener = listener;

        // Any earlier receiver is unregistered first, so repeated init calls do not stack
        // registrations.
        unregisterReceiver();
        receiver = new WifiReceiver(this);
        registerReceiver();

        // Only the fully enabled state counts as on, and the listener is called without a null
        // check, so the first init needs a non-null listener.
        wifiEnabled = getWifiState() == WifiManager.WIFI_STATE_ENABLED ? true : false;
        // rssi is not refreshed here, so no strength is reported until an RSSI broadcast arrives.
        NetworkInfo netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean connected = null == netInfo ? false : netInfo.isConnected();
        this.listener.onWifiChanged(wifiEnabled, connected);

        powerSaveMode = PowerUtil.isPowerSaveMode(context);
        this.listener.onPowerSaverModeChanged(powerSaveMode);
    }

    // ====================================================== //
    // Utilities functions //
    // ====================================================== //
    public int getWifiNetworkStrength() {
        // Before any RSSI broadcast the field is still 0, which is at or above the strongest band,
        // so this returns 4.
        return toStrengthLevel(rssi);
    }

}
