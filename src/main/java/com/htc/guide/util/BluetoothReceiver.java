/*
 * Broadcast receiver that turns Bluetooth broadcasts into calls on the listener of the BTUtil
 * given at construction: adapter switched on or off, device link connected or disconnected, and
 * bond-state changes. It reads BTUtil's listener and adapter fields on each event, so the adapter
 * must already be set when a switch-on broadcast arrives while a listener is present. Every branch
 * checks the listener for null first and drops the event without one.
 */
package com.htc.guide.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Set;

/**
 * Helper Class used to detect Bluetooth changes
 * - Bluetooth Status / # Devices
 */
class BluetoothReceiver extends BroadcastReceiver{

    final BTUtil btUtil;

    BluetoothReceiver(BTUtil btUtil){
        this.btUtil = btUtil;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent) {
            final String action = intent.getAction();
            Log.d(BTUtil.LOG_TAG, "onReceiver()> action: " + action);
            // Adapter change
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // With the extra missing the default is BOND_NONE, which has the same value as
                // STATE_OFF, so such a broadcast is handled as the adapter turning off.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothDevice.BOND_NONE);
                // Transitional turning-on and turning-off states are ignored, so only the settled
                // on and off states reach the listener.
                if (BluetoothAdapter.STATE_ON == state
                        || BluetoothAdapter.STATE_OFF == state) {
                    if (null != btUtil.listener){
                        btUtil.listener.onBTChanged(state);
                        // Only on switch-on is the bonded-device set fetched from BTUtil's
                        // adapter, and it is passed on right after the state change is reported.
                        if (state == BluetoothAdapter.STATE_ON) {
                            Set<BluetoothDevice> bondedDevices = btUtil.adapter.getBondedDevices();
                            btUtil.listener.onBTBondedList(bondedDevices);
                        }
                    }
                }
            }
            // Device ACL Connected
            else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                // A connection broadcast without a device is skipped; the listener gets only the
                // device name, which can be null for a device whose name is unknown.
                final BluetoothDevice dev = intent .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (dev != null) {
                    if (null != btUtil.listener)
                        btUtil.listener.onBTDeviceConnected(dev.getName());
                }
            }
            // Device ACL DisConnected
            else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                final BluetoothDevice dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (dev != null) {
                    if (null != btUtil.listener)
                        btUtil.listener.onBTDeviceDisconnected(dev.getName());
                }
            }
            // Device BoundStatus Change
            else if(action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)){
                final BluetoothDevice dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                if (dev != null) {
                    // A missing bond-state extra defaults to BOND_NONE, and the state is passed
                    // through unchanged together with the device name.
                    final int boundState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE,
                            BluetoothDevice.BOND_NONE);

                    if (null != btUtil.listener)
                        btUtil.listener.onBTDeviceBoundedStatus(dev.getName(), boundState);

                }
            }
        }
    }
}
