/*
 * Runs the app's automatic or manual sync by handing work to an update-check task. onPerformSync
 * skips automatic syncs that UpdateManager does not allow, and ends at once when there is no
 * network or the build is KDDI or Japan. Otherwise it gets a CheckUpdateTask once, with itself as
 * listener, and calls checkUpdate. As the listener it broadcasts "com.htc.showme.STATE" with
 * state_extra 0 when checking begins and 1 when it ends, saving a sticky state at the start and
 * removing it at the end.
 */
package com.htc.showme.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import com.htc.showme.connectivity.ConnectivityHelper;
import com.htc.showme.update.CheckUpdateTask;
import com.htc.showme.update.UpdateManager;
import com.htc.showme.update.UpdateManagerListener;
import com.htc.showme.utils.SMLog;
import com.htc.showme.utils.Utils;

public class SyncAdapter extends AbstractThreadedSyncAdapter implements UpdateManagerListener {

    private static final String TAG = SyncAdapter.class.getSimpleName();
    private Context context;
    /**
     * Both intents share one action and differ only by the state_extra value set in the static
     * block; they are static, so every adapter instance shares them.
     */
    public static Intent SYNC = new Intent("com.htc.showme.STATE");
    public static Intent END = new Intent("com.htc.showme.STATE");
    private CheckUpdateTask updateTask;


    static {
        SYNC.putExtra("state_extra", 0);
        END.putExtra("state_extra", 1);
    }

    public SyncAdapter(Context context) {
        // With autoInitialize set to true, the framework marks an uninitialized account as
        // syncable instead of sending this adapter an initialization sync.
        super(context, true);
        this.context = context;
    }

    /** Download remote data when a sync is due. **/
    @Override
    public void onPerformSync(Account account, Bundle extras, String str, ContentProviderClient provider, SyncResult syncResult) {
        // Manual syncs bypass the isNonManualSyncAllowed throttle; a missing extra reads as false,
        // which counts as automatic.
        boolean manually = extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL);
        boolean forceDownloadHowtos = extras.getBoolean("force_download_howtos", false);
        if (!manually && !UpdateManager.isNonManualSyncAllowed(context)) {
            SMLog.i(TAG, "onPerformSync() in short time , skip");
        } else {
            SMLog.i(TAG, "onPerformSync() " + (manually ? "manually" : ""));

            // Device may not support pushing(notification) if no network or KDDI project ,
            // consider as complete and can start next checking time
            if (!ConnectivityHelper.isConnectionAvailable(context) || Utils.isKddiSku() || Utils.isJapanProject()) {
                SMLog.i(TAG, "No network or device is KDDI, skip checkUpdate");
                // The end callback runs even though no beginning was broadcast, so listeners see
                // the sticky state cleared and the check finished, and the next check can start.
                onCheckingUpdatesEnd();
                return;
            }

            // download metadata & howtos at background, and send to LocalFeed database
            if (updateTask == null) {
                updateTask = UpdateManager.getInstance().getUpdateTask(context, this);
            }

            updateTask.checkUpdate(forceDownloadHowtos);
            SMLog.i(TAG, "Sync task finished");
        }
    }

    @Override
    public void onCheckingUpdatesBeginning() {
        context.sendBroadcast(SYNC);
        // This saved state stays until onCheckingUpdatesEnd removes it.
        Utils.saveStickyState(context, 0, -1);
    }

    @Override
    public void onCheckingUpdatesEnd() {
        Utils.removeStickyState(context);
        context.sendBroadcast(END);
    }

}
