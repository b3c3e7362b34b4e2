/*
 * Keeps one process-wide instance that listens for the "com.htc.intent.action.USB_CONNECT2PC"
 * broadcast through a UsbConnectReceiver built with this instance. getInstance creates the
 * instance with the first context it receives. initUsbUtil prepares the filter, keeps the first
 * listener and re-registers a fresh receiver. releaseInstance unregisters that receiver and clears
 * the singleton so the next getInstance starts over.
 */
package com.htc.guide.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

public class UsbUtil {
    static final String logTag = "HTCCare_"+UsbUtil.class.getSimpleName();
    private static UsbUtil instance = null;
    /**
     * The context from the first getInstance call is kept, and later contexts passed to
     * getInstance are ignored until releaseInstance runs.
     */
    private UsbUtil(Context context) {
        if (this.context == null) {
            this.context = context;
        }
    }

    private Context context = null;
    IUsbUtilListener listener = null;
    private BroadcastReceiver receiver = null;
    private IntentFilter intentFilter = null;
    public static final int USB_DISCONNECT = 0;
    public static final int USB_CONNECT2PC = 1;
    private boolean registered = false;

    /**
     * Registers only when a receiver exists, and records that it did so that unregisterReceiver
     * can tell.
     */
    private void registerReceiver() {
        if( receiver != null ) {
            context.registerReceiver(receiver, intentFilter);
            registered = true;
            Log.d(logTag, "registerReceiver()> receiver registered!!");
        } else {
            intentFilter = null;
        }
    }

    /**
     * Does nothing unless a registration is recorded, which avoids unregistering a receiver that
     * was never registered.
     */
    private void unregisterReceiver() {
        if( registered ) {
            context.unregisterReceiver(receiver);
            receiver = null;
            Log.d(logTag, "unregisterReceiver()> receiver unregistered!!");
            registered = false;
        }
    }

    public interface IUsbUtilListener {
        public void onConnected (int usbState);
    }

    public static UsbUtil getInstance(Context context) {
        if (instance == null) {
            instance = new UsbUtil(context);
        }
        return instance;
    }

    public void releaseInstance() {
        unregisterReceiver();
        intentFilter = null;
        listener = null;
        instance = null;
    }

    /**
     * The filter is built once. A listener already set is kept, so a later call's listener is
     * dropped. The old receiver is unregistered before the new one is registered, so at most one
     * is registered at a time.
     */
    public void initUsbUtil(IUsbUtilListener listener) {
        if( intentFilter == null ) {
            intentFilter = new IntentFilter();
            intentFilter.addAction("com.htc.intent.action.USB_CONNECT2PC");
        }
        if (this.listener == null) {
            this.listener = listener;
        }
        unregisterReceiver();
        receiver = new UsbConnectReceiver(this);
        registerReceiver();
    }
}
