/*
 * Phone-state listener for the first SIM slot that reports each data connection change to the
 * PhoneManager callback under SLOT_1, together with the carrier name that PhoneManager returns.
 */
package com.htc.guide.util;

import android.telephony.PhoneStateListener;
import android.util.Log;

class PhoneSlot1StateListener extends PhoneStateListener {

    final PhoneManager phoneManager;

    PhoneSlot1StateListener(PhoneManager phoneManager){
        this.phoneManager = phoneManager;
    }

    public void onDataConnectionStateChanged(int state, int networkType) {
        // State and network type are logged before the callback check, so they show up in the log
        // even when the event is then dropped.
        Log.d("PhoneManager_Log", " mSlot1 onDataConnectionStateChanged "
                + "state=" + state + " type=" + networkType);
        if (phoneManager.callback == null) {
            Log.d("PhoneManager_Log", "mSlo1PhoneStateListener, mCallback is null!!!");
            return;
        }
        // Uses the same getNetworkOperatorName lookup as the slot 2 listener.
        String carrierName = phoneManager.getNetworkOperatorName();
        // The network type goes only to the log; the callback receives the slot, the connection
        // state and the carrier name.
        phoneManager.callback.onMobileDataConnectionChanged(PhoneUtil.SLOT_1, state, carrierName);
    }
};
