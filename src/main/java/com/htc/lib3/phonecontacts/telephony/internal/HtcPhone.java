/*
 * Calls requestHtcDMCommand(String, Message) on the given target through HtcReflector, passing the
 * command and the reply Message.
 */
package com.htc.lib3.phonecontacts.telephony.internal;

import android.os.Message;

import com.htc.lib3.phonecontacts.telephony.HtcReflector;

public class HtcPhone {
	public static void requestHtcDMCommand(Object target, String dmCommand, Message result) {
		
		HtcReflector.invokeMethod(target, new Object[]{dmCommand, result}, 
				   "requestHtcDMCommand", String.class, Message.class);
	}
}
