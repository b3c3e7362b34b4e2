/*
 * Builds one process-wide FeedbackSyncAdapter the first time the service is created, guarded by a
 * static lock, and returns its binder on every bind.
 */
package com.htc.guide.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that hands the feedback sync adapter's binder to the sync framework.
 */
public class FeedbackSyncService extends Service {
    private static final Object syncLock = new Object();
    private static FeedbackSyncAdapter syncAdapter = null;

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (syncLock) {
            if(syncAdapter == null){
                syncAdapter = new FeedbackSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // In the service lifecycle onCreate runs before onBind, so the adapter is already set
        // here.
        return syncAdapter.getSyncAdapterBinder();
    }
}
