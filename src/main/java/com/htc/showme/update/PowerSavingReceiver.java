/*
 * Receiver that reads the int extra "case", defaulting to 0. For case 2 or 3 it broadcasts a
 * com.htc.learnmore.LOG intent carrying an action code and a battery-life topic tag, then disables
 * its own component. Every other case only logs, so the receiver stays enabled.
 */
package com.htc.showme.update;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.htc.showme.utils.SMLog;

public class PowerSavingReceiver extends BroadcastReceiver {
    static final String TAG = PowerSavingReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
    	int mCMkey = intent.getIntExtra("case", 0);
    	SMLog.i(TAG, "onReceive case" + mCMkey);
    	
        if(mCMkey == 2 || mCMkey == 3)
    	{
	        Intent learnmoreIntent = new Intent("com.htc.learnmore.LOG");
	        learnmoreIntent.putExtra("actionToDo", 1);
	        learnmoreIntent.putExtra("actionCoverage", "topic_tag-power-maximize_battery_life");	        
	        context.sendBroadcast(learnmoreIntent);
	        
	        // Disabling happens after the broadcast, so the LOG intent is sent once per enabled
	        // period. DONT_KILL_APP keeps the process running.
	        ComponentName component = new ComponentName(context, getClass());
	        context.getPackageManager().setComponentEnabledSetting(component,
	                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    	}	        
    }
}
