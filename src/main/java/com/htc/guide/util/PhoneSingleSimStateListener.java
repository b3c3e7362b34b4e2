/*
 * Phone-state listener that reports data connection changes to the PhoneManager callback under
 * SLOT_1, together with the carrier name that PhoneManager returns.
 */
package com.htc.guide.util;

import android.telephony.PhoneStateListener;
import android.util.Log;

class PhoneSingleSimStateListener extends PhoneStateListener {

    final PhoneManager phoneManager;

    PhoneSingleSimStateListener(PhoneManager phoneManager){
        this.phoneManager = phoneManager;
    }

    public void onDataConnectionStateChanged(int state, int networkType) {
        // Without a callback the change is logged and dropped; the network type argument is never
        // passed on.
        if (phoneManager.callback == null) {
            Log.d("PhoneManager_Log", "mSingleSimPhoneStateListener, mCallback is null!!!");
            return;
        }
        String carrierName = phoneManager.getNetworkOperatorName();
        phoneManager.callback.onMobileDataConnectionChanged(PhoneUtil.SLOT_1, state, carrierName);
    }
};
