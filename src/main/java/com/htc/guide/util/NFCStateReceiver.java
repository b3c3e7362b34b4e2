package com.htc.guide.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.util.Log;

/**
 * Forwards NFC adapter state changes to the NFCUtil listener.
 */
class NFCStateReceiver extends BroadcastReceiver {

	final NFCUtil util;

	NFCStateReceiver(NFCUtil util) {
		this.util = util;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && NfcAdapter.ACTION_ADAPTER_STATE_CHANGED.equals(intent.getAction())) {
			int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF);
			Log.d(NFCUtil.TAG, "onReceive()> state: " + state);
			if (util.listener != null) {
				util.listener.onNFCChanged(state);
			}
		}
	}
}
