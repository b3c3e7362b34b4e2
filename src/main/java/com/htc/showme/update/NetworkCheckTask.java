/*
 * Runnable that NetworkChangeReceiver starts on a new thread. It takes the shared update task from
 * UpdateManager once, registering the receiver as its listener, then calls checkUpdate(false) on
 * the calling worker thread and logs when that returns.
 */
package com.htc.showme.update;

import com.htc.showme.utils.SMLog;

class NetworkCheckTask implements Runnable {
    
    final NetworkChangeReceiver receiver;

    NetworkCheckTask(NetworkChangeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        
        // Reuses UpdateManager's shared task, with this receiver as its listener.
        if (receiver.updateTask == null) {
            receiver.updateTask = UpdateManager.getInstance().getUpdateTask(receiver.context, receiver);
        }
        
        receiver.updateTask.checkUpdate(false);
        SMLog.i(NetworkChangeReceiver.TAG, "[onReceive] OOBE download content task finished");
    }
}
