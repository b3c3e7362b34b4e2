/*
 * Broadcast receiver for network changes that may start an update check while OOBE is unfinished,
 * then switches itself off. When a connection is available and OOBE is not finished, it either
 * skips on certain SKUs or, unless throttled, starts a NetworkCheckTask on a new thread. That task
 * drives the shared CheckUpdateTask with this receiver as listener. The two listener callbacks
 * broadcast sync begin and end and set or remove the sticky state. onReceive must run first,
 * because it sets the context field that the callbacks and the task read.
 */
package com.htc.showme.update;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.htc.showme.connectivity.ConnectivityHelper;
import com.htc.showme.provider.ContentHelper;
import com.htc.showme.sync.SyncAdapter;
import com.htc.showme.utils.SMLog;
import com.htc.showme.utils.Utils;

public class NetworkChangeReceiver extends BroadcastReceiver implements UpdateManagerListener {
	
	static final String TAG = NetworkChangeReceiver.class.getSimpleName();
	
	/**
	 * Filled by NetworkCheckTask on its first run and reused on later runs that go through this
	 * same receiver instance.
	 */
	CheckUpdateTask updateTask;
	
	/**
	 * Set on each onReceive and used later from the worker thread and the listener callbacks, so
	 * it holds the most recent broadcast's context.
	 */
	Context context;
	 
    @Override
    public void onReceive(Context context, Intent intent) { 
    	this.context = context;
        
        // Common
    	
        SMLog.i(TAG, "[onReceive] NetworkChange");
        boolean bConnection = ConnectivityHelper.isConnectionAvailable(context);
        SMLog.i(TAG, "[onReceive] bConnection: " + bConnection);
        
        boolean bWifiConnected = ConnectivityHelper.isWifiConnected(context);
        SMLog.i(TAG, "[onReceive] bWifiConnected: " + bWifiConnected);
        
        boolean bOobeFinished = ContentHelper.isOOBEfinished(context);
        SMLog.i(TAG, "[onReceive] bOobeFinished: " + bOobeFinished);
        
        // Business Logic
        if ((true == bConnection) && (false == bOobeFinished)) {
        	
            // On these SKUs nothing is downloaded, but the receiver is still disabled after this
            // branch.
            if (Utils.isVerizonSku() || Utils.isKddiSku() || Utils.isJapanProject()) {
            	
                /* VZW, KDDI and Japan skip OOBE download content */
                SMLog.i(TAG, "[onReceive] VZW/KDDI sku, skip download during OOBE");
                
            } else {
            	
                // With a 120000 ms non-manual interval, a last check made 90 s ago gives false.
                // The early return then skips disableReceiver, so the receiver stays enabled and
                // retries on a later network change.
                if (false == UpdateManager.isNonManualSyncAllowed(this.context)) {
                    
                    /* Last check was too recent */
                    SMLog.i(TAG, "[onReceive] NetworkChange in short time , skip");
                    return;
                
                } else {
                    
                    /* OOBE TASK EXECUTE */
                    new Thread(new NetworkCheckTask(this)).start();
                }
            }
            
            /* CALL disableReceiver */
            disableReceiver(context);
            
        } else if (true == bOobeFinished) {
            
            /* CALL disableReceiver */
            disableReceiver(context);
        }
    }
    
    @Override
    public void onCheckingUpdatesBeginning() {
        /* NOTIFY INTENT : CheckingUpdatesBeginning */
        context.sendBroadcast(SyncAdapter.SYNC);
        // Recorded before any work starts and removed in onCheckingUpdatesEnd.
        Utils.saveStickyState(context, 0, -1);

    }

    @Override
    public void onCheckingUpdatesEnd() {
        /* NOTIFY INTENT : CheckingUpdatesEnd */
        Utils.removeStickyState(context);
        // The sticky state is removed before the end broadcast, so anything reacting to END no
        // longer sees it.
        context.sendBroadcast(SyncAdapter.END);
    }
    
    
    /**
     * Disables this receiver's own manifest component so it gets no further broadcasts.
     * DONT_KILL_APP keeps the running process alive while the setting changes.
     */
    private void disableReceiver(Context context) {
        ComponentName component = new ComponentName(context, getClass());
        context.getPackageManager().setComponentEnabledSetting(component,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }   
}
