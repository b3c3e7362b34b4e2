/*
 * Reads a ServiceState's phone type and voice-roaming flag by calling its public no-argument
 * methods reflectively; failures surface as IllegalArgumentException from HtcReflector.
 */
package com.htc.lib3.phonecontacts.telephony;

import android.telephony.ServiceState;

public class HtcServiceState {
    public static int getPhoneType(ServiceState serviceState){
        Integer ret = (Integer)HtcReflector.invokeMethod(serviceState, null, "getPhoneType");
        return ret.intValue();
    }

    public static boolean getVoiceRoaming(ServiceState serviceState){
        Boolean ret = (Boolean)HtcReflector.invokeMethod(serviceState, null, "getVoiceRoaming");
        return ret.booleanValue();
    }
}
