/*
 * Answers network state questions through the system ConnectivityManager: whether Wi-Fi is
 * connected, whether an active network is available, and whether the mobile network is roaming.
 * Each call queries the service again; nothing is cached.
 */
package com.htc.showme.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.htc.showme.utils.SMLog;

public class ConnectivityHelper {

    private static final String TAG = ConnectivityHelper.class.getSimpleName();

    /**
     * Reads the Wi-Fi entry by type rather than the active network, so it reports a connected
     * Wi-Fi even when another network is the default.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi.isConnected();
    }

    /**
     * Returns false, with a warning logged, when the service or the active network is missing. A
     * present network is judged by isAvailable, not by whether it is connected.
     */
    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn != null) {
            NetworkInfo network = conn.getActiveNetworkInfo();
            if (network != null) {
                return network.isAvailable();
            }
            SMLog.d(TAG, "getActiveNetworkInfo is null");
        }
        SMLog.w(TAG, "Connection is unavailable");
        return false;
    }

    /**
     * Defaults to false when the service or the mobile network entry is missing, so a device
     * without mobile data counts as not roaming.
     */
    public static boolean isInRoaming(Context context) {
        boolean result = false;
        ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn != null) {
            NetworkInfo network = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (network != null) {
                result = network.isRoaming();
            }
        }
        return result;
    }
}
