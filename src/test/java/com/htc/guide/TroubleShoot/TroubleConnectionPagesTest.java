package com.htc.guide.TroubleShoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.htc.guide.AppRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TroubleConnectionPagesTest {

    /** Bluetooth switched on or off, with the named devices connected for media audio. */
    private static BluetoothA2dp bluetooth(boolean on, String... devices) throws Exception {
        // Android 12+ grants BLUETOOTH_CONNECT, which getProfileProxy needs, to an app targeting 30
        // or lower that holds BLUETOOTH. Robolectric checks neither, so the test plays that grant.
        PackageInfo app = AppRunner.app().getPackageManager().getPackageInfo("com.htc.guide", PackageManager.GET_PERMISSIONS);
        assertTrue(app.applicationInfo.targetSdkVersion <= 30
                && Arrays.asList(app.requestedPermissions).contains(Manifest.permission.BLUETOOTH));
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(on);
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        for (int i = 0; i < devices.length; i++) {
            BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:5" + i);
            shadowOf(device).setName(devices[i]);
            shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        }
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        return a2dp;
    }

    /**
     * The system binds the media audio profile and hands its proxy to the listeners that asked for
     * it (Robolectric answers getProfileProxy at once, before the app has stored its wrapper).
     */
    private static void profileConnected(BluetoothA2dp a2dp) {
        Map<Integer, List<BluetoothProfile.ServiceListener>> listeners = ReflectionHelpers.getField(
                shadowOf(BluetoothAdapter.getDefaultAdapter()), "bluetoothProfileServiceListeners");
        for (BluetoothProfile.ServiceListener listener : listeners.get(BluetoothProfile.A2DP)) {
            listener.onServiceConnected(BluetoothProfile.A2DP, a2dp);
        }
        AppRunner.idle();
    }

    @Test
    public void bluetoothPageShowsPowerAndConnectedDevices() throws Exception {
        TroublePages.device("phone");
        bluetooth(false);
        Activity page = TroublePages.page(23, "Cannot pair or connect with Bluetooth");
        assertEquals("Bluetooth: Off\nConnected devices: None", TroublePages.rows(page).get(2));
        assertEquals(Arrays.asList("1. Bluetooth is off"), TroublePages.causes(page));
        TroublePages.tap(page, "Bluetooth is off");
        assertEquals("Bluetooth is off. Turn it on in Bluetooth settings.", TroublePages.dialog());
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, TroublePages.answer(DialogInterface.BUTTON_POSITIVE).getAction());

        TroublePages.broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        assertEquals("Bluetooth: On\nConnected devices: None", TroublePages.rows(page).get(2));
        assertEquals(Arrays.asList("1. No Bluetooth device connected", "2. Restart the phone"), TroublePages.causes(page));

        TroublePages.device("phone");
        BluetoothA2dp a2dp = bluetooth(true, "Car kit", "Headphones");
        page = TroublePages.page(23, "Cannot pair or connect with Bluetooth");
        profileConnected(a2dp);
        assertEquals("Bluetooth: On\nConnected devices: Car kit, Headphones", TroublePages.rows(page).get(2));
        assertEquals(Arrays.asList("1. Restart the phone"), TroublePages.causes(page));
        assertEquals(RestartActivity.class.getName(), TroublePages.tap(page, "Restart").getComponent().getClassName());
    }

    @Test
    public void bluetoothTurnedOffAndOnWithNoDeviceBackShowsNone() throws Exception {
        TroublePages.device("phone");
        BluetoothA2dp a2dp = bluetooth(true, "Car kit");
        Activity page = TroublePages.page(23, "Cannot pair or connect with Bluetooth");
        profileConnected(a2dp);
        assertEquals("Bluetooth: On\nConnected devices: Car kit", TroublePages.rows(page).get(2));
        TroublePages.broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        assertEquals("Bluetooth: Off\nConnected devices: None", TroublePages.rows(page).get(2));
        // Back on, the car kit does not reconnect.
        TroublePages.broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        assertEquals("Bluetooth: On\nConnected devices: None", TroublePages.rows(page).get(2));
        assertEquals(Arrays.asList("1. No Bluetooth device connected", "2. Restart the phone"), TroublePages.causes(page));
    }

    @Test
    public void nfcPageFollowsTheNfcSwitch() throws Exception {
        TroublePages.device("phone");
        TroublePages.nfc(false);
        Activity page = TroublePages.page(24, "NFC does not work");
        assertEquals("NFC: Off", TroublePages.rows(page).get(2));
        assertEquals(Arrays.asList("1. NFC is off", "2. Read NFC tips"), TroublePages.causes(page));
        TroublePages.tap(page, "NFC is off");
        TroublePages.dialog();
        assertEquals(Settings.ACTION_NFC_SETTINGS, TroublePages.answer(DialogInterface.BUTTON_POSITIVE).getAction());

        TroublePages.nfc(true);
        TroublePages.broadcast(new Intent(android.nfc.NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)
                .putExtra(android.nfc.NfcAdapter.EXTRA_ADAPTER_STATE, android.nfc.NfcAdapter.STATE_ON));
        assertEquals("NFC: On", TroublePages.rows(page).get(2));
        assertEquals(Arrays.asList("1. Read NFC tips"), TroublePages.causes(page));
        assertEquals("NFC", TroublePages.tap(page, "NFC tips").getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
