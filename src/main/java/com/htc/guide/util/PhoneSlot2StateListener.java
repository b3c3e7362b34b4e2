/*
 * Phone-state listener for the second SIM slot that reports each data connection change to the
 * PhoneManager callback under SLOT_2, together with the carrier name that PhoneManager returns.
 */
package com.htc.guide.util;

import android.telephony.PhoneStateListener;
import android.util.Log;

class PhoneSlot2StateListener extends PhoneStateListener {

    final PhoneManager phoneManager;

    PhoneSlot2StateListener(PhoneManager phoneManager){
        this.phoneManager = phoneManager;
    }

    public void onDataConnectionStateChanged(int state, int networkType) {
        // State and network type are logged before the callback check, so they show up in the log
        // even when the event is then dropped.
        Log.d("PhoneManager_Log", "mSlo2 onDataConnectionStateChanged "
                + "state=" + state + " type=" + networkType);
        if (null == phoneManager.callback) {
            Log.d("PhoneManager_Log", "mSlo2PhoneStateListener, mCallback is null!!!");
            return;
        }
        // Uses the same getNetworkOperatorName lookup as the slot 1 listener.
        String carrierName = phoneManager.getNetworkOperatorName();
        // The network type goes only to the log; the callback receives the slot, the connection
        // state and the carrier name.
        phoneManager.callback.onMobileDataConnectionChanged(PhoneUtil.SLOT_2, state, carrierName);
    }
};
