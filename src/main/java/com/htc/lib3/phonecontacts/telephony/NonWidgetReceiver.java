/*
 * Turns each received broadcast into a message on the NonWidgetHelper given at construction.
 */
package com.htc.lib3.phonecontacts.telephony;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NonWidgetReceiver extends BroadcastReceiver {
    
    final MobileNetwork.NonWidgetHelper helper;
    
    NonWidgetReceiver(MobileNetwork.NonWidgetHelper requester) {
        super();
        helper = requester;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // The Intent is queued as message what 4 on the helper instead of being handled inside
        // onReceive.
        helper.sendMessage(helper.obtainMessage(4, intent));
    }
    
}
