/*
 * Bound service that gives the sync framework the binder of one process-wide SyncAdapter; the
 * adapter is created in onCreate under a lock so two instances are never built, and onBind depends
 * on onCreate having run first.
 */
package com.htc.showme.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncService extends Service {

    private static SyncAdapter adapter = null;
    private static final Object LOCK = new Object();
    
    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (LOCK) {
            if(adapter == null) {
                adapter = new SyncAdapter(getApplicationContext());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return adapter.getSyncAdapterBinder();
    }
}
