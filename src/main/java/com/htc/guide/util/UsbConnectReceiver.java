/*
 * Broadcast receiver that turns the vendor USB-to-PC broadcast's connected flag into UsbUtil's
 * connect or disconnect code and passes it to the listener of the UsbUtil given at construction.
 */
package com.htc.guide.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Helper Class used to detect USBConnect to PC changes
 * - Connected / DisConnected
 */
class UsbConnectReceiver extends BroadcastReceiver{

    final UsbUtil usbUtil;

    UsbConnectReceiver(UsbUtil usbUtil){
        this.usbUtil = usbUtil;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent) {
            final String action = intent.getAction();
            Log.d(UsbUtil.logTag, "onReceiver()> action: " + action);
            if (action.equals("com.htc.intent.action.USB_CONNECT2PC")) {
                // A missing connected extra reads as false and is reported as USB_DISCONNECT; with
                // no listener set, the event is only logged.
                boolean state = intent.getBooleanExtra("connected", false);
                if (null != usbUtil.listener)
                    usbUtil.listener.onConnected(state ? UsbUtil.USB_CONNECT2PC : UsbUtil.USB_DISCONNECT);
            }
        }
    }
}
