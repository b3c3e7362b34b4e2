package com.htc.showme.ui.fragments;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.htc.showme.storage.StorageHelper;
import com.htc.showme.update.DeploymentService;
import com.htc.showme.update.UpdateManager;
import com.htc.showme.update.UpdatePackage;
import com.htc.showme.utils.Utils;

/**
 * Deploys the downloaded update package only when it is no longer queued and its local size equals
 * the remote size. Otherwise the sticky deployment broadcasts are removed.
 */
class DeployUpdateTask implements Runnable {

    final HowtosFragmentEx fragment;

    DeployUpdateTask(HowtosFragmentEx fragment) {
        this.fragment = fragment;
    }

    public void run() {
        String tempPath = null;
        UpdatePackage mRemote = UpdateManager.getRemotePackage(fragment.context, UpdateManager.TYPE_HOWTO);
        if (mRemote != null) {
            String uri = mRemote.mUri;
            if (!fragment.mDownloadManager.isUrlInQueue(uri)) { // check if
                // the
                // package is
                // complete
                // to be
                // deployed
                String targetPath = StorageHelper.getTempPath(uri);
                long local = StorageHelper.fileSize(targetPath);
                // Size equality is the only completeness check. A partial or larger file is not
                // deployed.
                if (local == mRemote.mSize) {
                    tempPath = targetPath;
                }
            }
        }
        if (tempPath != null) {
            Intent deployIntent = Utils.buildDeployIntent(tempPath, 1);
            Log.d(HowtosFragmentEx.TAG, "jdoe test deployIntent ex="+deployIntent);
            // From Android O, background service starts are restricted, so the work is enqueued
            // instead. The job id is the hash of the class name, so all deploy work shares one id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                DeploymentService.enqueueWork(
                        fragment.context, DeploymentService.class, DeploymentService.class.getName().hashCode(), deployIntent);
                Log.d(HowtosFragmentEx.TAG, "jdoe test deployIntent ex="+deployIntent);
            } else {
                fragment.context.startService(deployIntent);
            }
        } else {
            // Reached when there is no remote package, the package is still queued, or the sizes
            // differ.
            DeploymentService.removeStickyBroadcasts(fragment.context);
        }
    }

}
