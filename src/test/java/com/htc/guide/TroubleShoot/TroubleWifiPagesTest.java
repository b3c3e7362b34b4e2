package com.htc.guide.TroubleShoot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.provider.Settings;

import com.htc.guide.AppRunner;
import com.htc.guide.TroubleShoot.Network.PasswordRequiredActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
public class TroubleWifiPagesTest {

    /** Wi-Fi joins a network, as the system reports it. */
    static void connectWifi() {
        shadowOf(AppRunner.app().getSystemService(WifiManager.class)).setWifiState(WifiManager.WIFI_STATE_ENABLED);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(AppRunner.app().getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        TroublePages.broadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
    }

    /** The radio reads a new signal strength (Robolectric maps every RSSI to this share of the bars). */
    static void signal(float share) {
        ShadowWifiManager.setSignalLevelInPercent(share);
        TroublePages.broadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -80));
    }

    @After
    public void restore() {
        TroublePages.restore();
    }

    @Test
    public void wifiPageFollowsConnectionSignalAndPowerSaver() throws Exception {
        TroublePages.device("phone");
        Activity page = TroublePages.page(11, "Cannot connect to Wi-Fi");
        assertEquals(Arrays.asList("Cannot connect to Wi-Fi", "Status", "Wi-Fi: Disconnected", "Possible causes",
                "The item below may be causing this problem.", "1. Wi-Fi is not connected"), TroublePages.rows(page));
        TroublePages.tap(page, "Wi-Fi is not connected");
        assertEquals("Wi-Fi is off. Turn it on in Settings?", TroublePages.dialog());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, TroublePages.answer(DialogInterface.BUTTON_POSITIVE).getAction());

        connectWifi();
        assertEquals("Wi-Fi: Connected", TroublePages.rows(page).get(2));
        assertEquals(Arrays.asList("The items below may be causing this problem. Check them one by one.",
                "1. Sign-in required", "2. Restart the phone"), TroublePages.checks(page));
        assertEquals(PasswordRequiredActivity.class.getName(), TroublePages.tap(page, "Sign-in").getComponent().getClassName());
        assertEquals("Network", TroublePages.tap(page, "Restart").getStringExtra(BaseInfoActivity.KEY_ACTIONBAR));

        signal(0.25f);
        shadowOf(AppRunner.app().getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        TroublePages.broadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        assertEquals(Arrays.asList("The items below may be causing this problem. Check them one by one.",
                "1. Weak signal", "2. Sign-in required", "3. Power saver is on", "4. Restart the phone"), TroublePages.checks(page));
        Intent weak = TroublePages.tap(page, "Weak signal");
        assertEquals(WeakWifiActivity.class.getName(), weak.getComponent().getClassName());
        assertEquals(1, weak.getIntExtra("primary_level", -1));
        assertEquals(PowerSaverActivity.class.getName(), TroublePages.tap(page, "Power saver").getComponent().getClassName());
    }

    @Test
    public void screenOffPageWeighsWifiAgainstMobileData() throws Exception {
        TroublePages.device("phone");
        Activity page = TroublePages.page(13, "Network disconnects when the screen is off");
        assertEquals("Wi-Fi: Disconnected\nMobile data: Disabled", TroublePages.rows(page).get(2));
        assertEquals(Arrays.asList("The items below may be causing this problem. Check them one by one.",
                "1. Wi-Fi is not connected", "2. Mobile data is off"), TroublePages.checks(page));
        TroublePages.tap(page, "Mobile data is off");
        assertEquals("Mobile data is off. Turn it on in Settings?", TroublePages.dialog());
        assertEquals("com.htc.settings.ACTION_MOBILE_DATA", TroublePages.answer(DialogInterface.BUTTON_POSITIVE).getAction());

        connectWifi();
        signal(1f);
        assertEquals("Wi-Fi: Connected\nMobile data: Disabled", TroublePages.rows(page).get(2));
        assertEquals(Arrays.asList("The item below may be causing this problem.", "1. Restart the phone"), TroublePages.checks(page));
        signal(0.5f);
        assertEquals(Arrays.asList("The items below may be causing this problem. Check them one by one.",
                "1. Weak signal", "2. Restart the phone"), TroublePages.checks(page));
        assertEquals(2, TroublePages.tap(page, "Weak signal").getIntExtra("primary_level", -1));
    }
}
