/*
 * Reacts to account broadcasts for the owning ChinaMainActivity, reading and writing its
 * isManualSignIn flag. When an account add completes, it refreshes the profile URL only if the
 * sign-in was not started by hand, then clears the flag. When an account removal completes, it
 * overwrites the stored profile URL with an empty string before rechecking it.
 */
package com.htc.guide.ChinaSense;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class AccountChangeReceiver extends BroadcastReceiver {
    final ChinaMainActivity activity;

    AccountChangeReceiver(final ChinaMainActivity a) {
        activity = a;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String mAction = intent.getAction();
        Log.d("ChinaMainActivity_Log", "mIntentReceiver onReceive, action: " + mAction + " isManualSignIn is :'" + activity.isManualSignIn);
        if ("com.htc.cs.identity.ADD_ACCOUNT_COMPLETED".equals(mAction)) {
            if (!activity.isManualSignIn) {
                activity.checkProfileUrl(true);
            }
            // The flag is cleared after every completed add, so one manual sign-in suppresses the
            // automatic check only once.
            activity.isManualSignIn = false;
        }
        if ("com.htc.cs.identity.REMOVE_ACCOUNT_COMPLETED".equals(mAction)) {
            activity.saveProfileUrl(context, "");
            activity.checkProfileUrl(false);
        }
    }
}
