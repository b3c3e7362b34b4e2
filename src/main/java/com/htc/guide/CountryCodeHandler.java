/*
 * Handles the lookup result on the handler's looper thread. Message 0 stores its object as
 * mCountryCode and refreshes the UI; other message codes are ignored.
 */
package com.htc.guide;

import android.os.Handler;
import android.os.Message;

class CountryCodeHandler extends Handler {
	final ContactHtcActivity activity;
	
	CountryCodeHandler(ContactHtcActivity contactHtcActivity) {
		activity = contactHtcActivity;
	}
	
	@Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            // String.valueOf turns a null message object into the text "null".
            activity.mCountryCode = String.valueOf(msg.obj);
            activity.updateUI();
            break;
        default:
            break;
        }
    }
}
