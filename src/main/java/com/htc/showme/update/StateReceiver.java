/*
 * Abstract receiver for the com.htc.showme.STATE action that stores the context in mContext for
 * subclasses and dispatches to their handlers. It reads state and type extras, with -1 meaning
 * absent. Any exception, including one thrown by a subclass handler, is caught and logged rather
 * than propagated.
 */
package com.htc.showme.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.htc.showme.utils.SMLog;

public abstract class StateReceiver extends BroadcastReceiver {
    protected Context mContext;	
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	
        mContext = context;

        try {
            String action = intent.getAction();
            if ("com.htc.showme.STATE".equals(action)) {
            	
                int state = intent.getIntExtra("state_extra", -1);
                int type = intent.getIntExtra("state_extra_type", -1);
                // Both present calls the two-argument handler, and state alone calls the
                // one-argument one. Missing state drops the broadcast even when type is set, and a
                // real value of -1 cannot be told apart from absence.
                if ((state != -1) && (type != -1)) {
                    handleState(state, type);
                } else if (state != -1) {
                    handleState(state);
                }
            }
        } catch (Exception e) {
            SMLog.e(StateReceiver.class.getSimpleName(), "OnReceive Error " + e.getMessage());
        }
    }

    public abstract void handleState(int state);

    public abstract void handleState(int state, int type);
}
