/*
 * Installs a downloaded content package of one of three kinds (ShowMe videos, how-to pages or FAQ)
 * from a local file path, and reports progress through "com.htc.showme.STATE" broadcasts.
 * onStartCommand drops a request whose path is already in pendingPaths, and onHandleWork picks a
 * deploy method from the "deployType" extra and then frees the path. Each deploy method does the
 * same steps: broadcast a start state, save a sticky state and lock; unpack through StorageHelper
 * into a temporary area; index it through ContentHelper; move it to its final place; notify the
 * provider; record the installed package. The unlock runs in finally. onDestroy unlocks all three
 * types, so lock broadcasts are followed by unlock broadcasts even when the service stops.
 */
package com.htc.showme.update;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.htc.showme.Constants;
import com.htc.showme.provider.ContentHelper;
import com.htc.showme.provider.Provider;
import com.htc.showme.storage.StorageHelper;
import com.htc.showme.utils.SMLog;
import com.htc.showme.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Work is handled on the JobIntentService worker thread, while onStartCommand runs on the main
 * thread; the two share only pendingPaths.
 */
public class DeploymentService extends JobIntentService {
    public static final String DEPLOYMENT_SERVICE_THREAD_NAME = "ShowMeDeployService";

    /**
     * Every state intent is built once in the static initializer and reused for each broadcast.
     * All use the same action and differ only in "state_extra" and "state_extra_type"; the lock
     * and unlock intents carry no type.
     */
    private static Intent startHowToIntent = new Intent("com.htc.showme.STATE");
    private static Intent startShowMeIntent = null;
    private static Intent startFaqIntent = null;

    private static Intent finishHowToIntent = null;
    private static Intent finishShowMeIntent = null;
    private static Intent finishFaqIntent = null;

    private static final String LOG_TAG = DeploymentService.class.getSimpleName();
    /**
     * Paths that are queued or being deployed, guarded by synchronizing on the list itself because
     * both threads touch it.
     */
    private ArrayList<String> pendingPaths = new ArrayList<String>();

    private static Intent lockIntent = null;
    private static Intent unlockIntent = null;

    static {
        startHowToIntent.putExtra("state_extra", Constants.STATE_UPDATE);
        startHowToIntent.putExtra("state_extra_type", Constants.STATE_TYPE_HOWTOS);

        startShowMeIntent = new Intent("com.htc.showme.STATE");
        startShowMeIntent.putExtra("state_extra", Constants.STATE_UPDATE);
        startShowMeIntent.putExtra("state_extra_type", Constants.STATE_TYPE_SHOWME);

        startFaqIntent = new Intent("com.htc.showme.STATE");
        startFaqIntent.putExtra("state_extra", Constants.STATE_UPDATE);
        startFaqIntent.putExtra("state_extra_type", Constants.STATE_TYPE_FAQ);

        finishHowToIntent = new Intent("com.htc.showme.STATE");
        finishHowToIntent.putExtra("state_extra", Constants.STATE_UPDATE_END);
        finishHowToIntent.putExtra("state_extra_type", Constants.STATE_TYPE_HOWTOS);

        finishShowMeIntent = new Intent("com.htc.showme.STATE");
        finishShowMeIntent.putExtra("state_extra", Constants.STATE_UPDATE_END);
        finishShowMeIntent.putExtra("state_extra_type", Constants.STATE_TYPE_SHOWME);

        finishFaqIntent = new Intent("com.htc.showme.STATE");
        finishFaqIntent.putExtra("state_extra", Constants.STATE_UPDATE_END);
        finishFaqIntent.putExtra("state_extra_type", Constants.STATE_TYPE_FAQ);

        lockIntent = new Intent("com.htc.showme.STATE");
        lockIntent.putExtra("state_extra", Constants.STATE_LOCK);

        unlockIntent = new Intent("com.htc.showme.STATE");
        unlockIntent.putExtra("state_extra", Constants.STATE_LOCK_END);
    }

    public static void removeStickyBroadcasts(Context context) {
        Utils.removeStickyState(context);
    }

    /**
     * Removes any earlier sticky state before broadcasting, so only the lock state is kept for
     * later readers.
     */
    public void lock(int type) {
        Utils.removeStickyState(this);
        sendBroadcast(lockIntent);
        Utils.saveStickyState(this, 4, -1);
    }

    /**
     * Sends the unlock broadcast first and then the finish state for the type: 0 is how-to, 1 is
     * ShowMe and 2 is FAQ. Any other value falls back to the how-to finish intent.
     */
    public void unlock(int type) {
        Utils.removeStickyState(this);
        sendBroadcast(unlockIntent);

        Intent stateIntent;
        switch (type) {
            case 0:
                stateIntent = finishHowToIntent;
                break;
            case 1:
                stateIntent = finishShowMeIntent;
                break;
            case 2:
                stateIntent = finishFaqIntent;
                break;
            default:
                stateIntent = finishHowToIntent;
                break;
        }
        sendBroadcast(stateIntent);
    }

    public void deployShowMe(String path) {
        SMLog.i(LOG_TAG, "deployShowMe mUri = " + path);
        boolean deployed = false;
        try {
            File file = new File(path);
            // A missing file returns before any start broadcast, but the finally block still
            // unlocks and pushes to the local feed.
            if(!file.exists()) {
                return;
            }
            // The start broadcast, sticky state and lock all come before any file work, so
            // listeners see the update as running while the files are being replaced.
            sendBroadcast(startShowMeIntent);
            Utils.saveStickyState(this, 2, 1);
            lock(1);

            StorageHelper.deployShowMe(file);
            ContentResolver resolver = getContentResolver();
            // The index is read from the temporary location, so it has to run before
            // moveShowMeTmpToFinal.
            ContentHelper.processShowMeContent(resolver, Constants.SHOWME_INDEX_FILE_TMP);
            StorageHelper.cleverCleanShowMeVideos();
            StorageHelper.moveShowMeTmpToFinal();

            // The provider is told about the temporary content only after the files are in their
            // final place.
            resolver.update(Provider.Showme.TMP_URI, null, null, null);

            ContentHelper.processLocalFeedShowmeContent(resolver);
            // The package type here is 2 for ShowMe, while how-to uses 1 and FAQ uses 3; this
            // numbering differs from the deployType and lock numbering.
            commitInstalledPackage(2);

            // Packages under TEST_PATH are kept on disk, and all others are deleted after a
            // deploy.
            if(!path.contains(Constants.TEST_PATH))
                file.delete();
            sendBroadcast(new Intent("com.htc.showme.DEPLOY"));
            // This is set only after every step has passed, so the ShowMe tab is enabled only on
            // full success.
            deployed = true;
        } catch (Exception e) {
            SMLog.e(LOG_TAG, "fail to deploy showme\n" + e.toString());
        } finally {
            // The finally block also runs after the early return and after an exception, so
            // listeners always receive the unlock and finish states.
            unlock(1);
            if (deployed) {
                ContentHelper.setCanDisplayShowMeTab(this, true);
            }
            Utils.pushToLocalfeedWhenContentReady(this, true);
            SMLog.d(LOG_TAG, "deployShowMe mUri = " + path + " end");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent must carry a data URI, or this throws.
        String path = intent.getData().getPath();
        // a path that is already queued is not queued again
        int res = START_NOT_STICKY;
        synchronized (pendingPaths) {
            // A duplicate path returns START_NOT_STICKY without being queued. For example, a
            // second request for the same file arriving before the first finishes is dropped.
            if(!pendingPaths.contains(path)) {
                pendingPaths.add(path);
                res = super.onStartCommand(intent, flags, startId);
            }
        }
        return res;
    }

    public void deployHowTos(String path) {
        SMLog.i(LOG_TAG, "deployHowTos mUri = " + path);
        boolean deployed = false;
        try {
            File file = new File(path);
            if (!file.exists()) {
                return;
            }
            sendBroadcast(startHowToIntent);
            Utils.saveStickyState(this, 2, 0);
            lock(0);

            StorageHelper.deployHowTo(file);
            ContentResolver resolver = getContentResolver();
            // Content is indexed from the temporary folder before the old folder is cleared and
            // the new one moved into place.
            ContentHelper.processHowToContent(resolver, Constants.HOWTO_PATH_TMP);
            StorageHelper.clearHowToFolder();
            StorageHelper.moveHowToTmpToFinal();

            resolver.update(Provider.Howto.TMP_URI, null, null, null);
            // The package is committed before tips are processed, which follows the existing note
            // that tips need the updated page content.
            commitInstalledPackage(1);

            //process tips after page content updated
            ContentHelper.processTips(this);

            ContentHelper.processLocalFeedHowtoContent(resolver);

            if(!path.contains(Constants.TEST_PATH))
                file.delete();
            sendBroadcast(new Intent("com.htc.showme.DEPLOY"));
            deployed = true;
        } catch (Exception e) {
            SMLog.e(LOG_TAG, "fail to deploy howto\n" + e.toString());
        } finally {
            unlock(0);
            if (deployed) {
                ContentHelper.setCanDisplayHowtoTab(this, true);
            }
            // Passes false here, where the ShowMe deploy passes true.
            Utils.pushToLocalfeedWhenContentReady(this, false);
            SMLog.d(LOG_TAG, "deployHowTos mUri = " + path + " end");
        }
    }

    /**
     * Follows the same steps as the other deploys, but its finally block does not push to the
     * local feed.
     */
    public void deployFAQ(String path) {
        SMLog.i(LOG_TAG, "deployFAQ mUri = " + path);
        boolean deployed = false;
        try {
            File file = new File(path);
            if (!file.exists()) {
                return;
            }
            sendBroadcast(startFaqIntent);
            Utils.saveStickyState(this, 2, 2);
            lock(2);

            StorageHelper.deployFAQ(file);
            ContentResolver resolver = getContentResolver();
            ContentHelper.processFaqContent(resolver, Constants.FAQ_PATH_TMP);
            StorageHelper.clearFaqFolder();
            StorageHelper.moveFaqTmpToFinal();

            resolver.update(Provider.Faq.TMP_URI, null, null, null);
            commitInstalledPackage(3);

            if(!path.contains(Constants.TEST_PATH))
                file.delete();
            sendBroadcast(new Intent("com.htc.showme.DEPLOY"));
            deployed = true;
        } catch (Exception e) {
            SMLog.e(LOG_TAG, "fail to deploy FAQ\n" + e.toString());
        } finally {
            unlock(2);
            if (deployed) {
                ContentHelper.setCanDisplayFaqTab(this, true);
            }
            SMLog.d(LOG_TAG, "deployFAQ mUri = " + path + " end");
        }
    }

    /**
     * Looks up the remote package of the given type and records it as the installed one.
     */
    private void commitInstalledPackage(int type) {
        UpdateManager.commitInstalledPackage(this, UpdateManager.getRemotePackage(this, type), type);
    }

    @Override
    public void onDestroy() {
        // Sends three unlock broadcasts, each followed by its type's finish state, whether or not
        // a deploy was running.
        unlock(0);
        unlock(1);
        unlock(2);
        super.onDestroy();
    }

    @Override
    protected void onHandleWork(Intent intent) {

        Log.d("jsmith SyncService","deploymentService onHandleIntent");
        Log.d("jsmith test o80","DeploymentService startForeground");

        if(intent==null)
            return;

        String path = intent.getData().getPath();
        // A missing extra gives -1, which matches no case, so nothing is deployed but the path is
        // still released below.
        int type = intent.getIntExtra("deployType", -1);
        switch (type) {
            case Constants.DEPLOY_TYPE_SHOWME:
                deployShowMe(path);

                Log.d("jsmith SyncService","deploymentService deployShowMe");

                break;
            case Constants.DEPLOY_TYPE_HOWTO:
                deployHowTos(path);
                Log.d("jsmith SyncService","deploymentService deployHowTos");
                break;
            case Constants.DEPLOY_TYPE_FAQ:
                deployFAQ(path);
                Log.d("jsmith SyncService","deploymentService deployFAQ");
                break;
        }
        // Removing the path only after the deploy returns keeps the same file from being queued
        // twice while it is in progress.
        synchronized (pendingPaths) {
            pendingPaths.remove(path);
        }

    }

}
