/*
 * Keeps one shared NFCUtil that looks up the default NFC adapter, registers a receiver for adapter
 * state changes and reports the state to an INFCUtilListener. initNFCUtil must run before the
 * instance isSupportNFC() and isNFCEnabled() give meaningful results, since the manager and
 * adapter are fetched there. It also replaces any earlier receiver and at once sends the current
 * state as STATE_ON or STATE_OFF. releaseInstance unregisters the receiver and clears the fields
 * and the singleton. The static isSupportNFC(Context) checks support without touching the shared
 * instance.
 */
package com.htc.guide.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.util.Log;

public class NFCUtil {
	final static String TAG = "HTCCare_" + NFCUtil.class.getSimpleName();

	private static NFCUtil instance = null;
	private Context context = null;
	/**
	 * Package-private listener; once set, initNFCUtil keeps it until releaseInstance clears it.
	 */
	INFCUtilListener listener = null;
	private BroadcastReceiver stateReceiver = null;
	private IntentFilter intentFilter = null;

	private NfcManager nfcManager = null;
	private NfcAdapter nfcAdapter = null;
	/**
	 * Tracks registration so unregisterReceiver is called only for a registered receiver, since
	 * unregistering one that is not registered throws IllegalArgumentException.
	 */
	private boolean receiverRegistered = false;

	/**
	 * Private Constructor
	 */
	private NFCUtil(Context context) {
		if (this.context == null) {
			this.context = context;
		}
	}

	private void registerStateReceiver() {
		if (stateReceiver != null) {
			context.registerReceiver(stateReceiver, intentFilter);
			receiverRegistered = true;
			Log.d(TAG, "registerReceiver()> receiver registered!!");
		} else {
			intentFilter = null;
		}
	}

	private void unregisterStateReceiver() {
		if (receiverRegistered) {
			context.unregisterReceiver(stateReceiver);
			// The receiver is dropped after unregistering, so initNFCUtil always creates a new
			// one.
			stateReceiver = null;
			Log.d(TAG, "unregisterReceiver()> receiver unregistered!!");
			receiverRegistered = false;
		}
	}

	/**
	 * Get instance of NFCUtil
	 * 
	 * @param context
	 * @return NFCUtil
	 */
	public static NFCUtil getInstance(Context context) {
		if (instance == null) {
			instance = new NFCUtil(context);
		}

		return instance;
	}

	public void releaseInstance() {
		unregisterStateReceiver();

		nfcManager = null;
		nfcAdapter = null;
		intentFilter = null;
		listener = null;

		instance = null;
	}

	/**
	 * Init nfcManager, INFCUtilListener
	 * 
	 * @param iNFCUtilListener
	 */
	public void initNFCUtil(INFCUtilListener iNFCUtilListener) {
		if (nfcManager == null) {
			nfcManager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);

			if (nfcAdapter == null) {
				nfcAdapter = nfcManager.getDefaultAdapter();
			}
		}

		if (intentFilter == null) {
			intentFilter = new IntentFilter();
			intentFilter.addAction(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
		}

		if (listener == null) {
			listener = iNFCUtilListener;
		}

		// Unregistering first keeps a repeated init call from leaving an earlier receiver
		// registered.
		unregisterStateReceiver();
		stateReceiver = new NFCStateReceiver(this);

		registerStateReceiver();

		// Sends the current state right away; with no adapter, isNFCEnabled is false and STATE_OFF
		// is reported.
		listener.onNFCChanged(isNFCEnabled() ? NfcAdapter.STATE_ON : NfcAdapter.STATE_OFF);
	}

	/**
	 * Check if support NFC
	 * 
	 * @return true or false
	 */
	public boolean isSupportNFC() {
		return (nfcManager != null && nfcAdapter != null);
	}

	/**
	 * Check if support NFC
	 * 
	 * @return true or false
	 */
	public static boolean isSupportNFC(Context context) {
		NfcManager nfcMng = null;
		NfcAdapter nfcAdt = null;
		boolean isSupportNFC = false;

		if (nfcMng == null) {
			nfcMng = (NfcManager) context.getSystemService(Context.NFC_SERVICE);

			if (nfcAdt == null) {
				nfcAdt = nfcMng.getDefaultAdapter();
			}
		}

		// Support means both the NFC system service and its default adapter exist.
		if (nfcMng != null) {
			isSupportNFC = (nfcAdt != null);
		}

		return isSupportNFC;
	}

	/**
	 * Check if NFC is enabled
	 * 
	 * @return true or false
	 */
	public boolean isNFCEnabled() {
		if (nfcAdapter != null) {
			return nfcAdapter.isEnabled();
		} else {
			return false;
		}
	}

	/**
	 * A listener of NFCUtil
	 */
	public interface INFCUtilListener {
		public void onNFCChanged(int status);
	}
}
