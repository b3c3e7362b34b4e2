package com.htc.showme.ui.fragments;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.htc.showme.storage.StorageHelper;
import com.htc.showme.update.DeploymentService;
import com.htc.showme.update.UpdateManager;
import com.htc.showme.update.UpdatePackage;
import com.htc.showme.utils.Utils;

class DeployRunnable implements Runnable {
	final HowtosFragment fragment;
	DeployRunnable(HowtosFragment howtosFragment) {
		fragment = howtosFragment;
	}

	public void run() {
		UpdatePackage uriPkg = UpdateManager.getRemotePackage(fragment.context, UpdateManager.TYPE_HOWTO);
		String filePath = null;
		if (uriPkg != null) {
			String uriTemp = uriPkg.mUri;
			// Deploy only a fully downloaded package that is no longer in the download queue
			if (!fragment.mDownloadManager.isUrlInQueue(uriTemp)) {
				String fileTemp = StorageHelper.getTempPath(uriTemp);
				// The file is used only when its size on disk equals the package size. For
				// example, 4096 of 4096 bytes deploys, but 4000 does not.
				if (StorageHelper.fileSize(fileTemp) == uriPkg.mSize) {
					filePath = fileTemp;
				}
			}
		}
		if (filePath != null) {
			// Deploy routine
			Intent deployIntent = Utils.buildDeployIntent(filePath, 1);
			Log.d(HowtosFragment.TAG, "alice test deployIntent ="+deployIntent);

			// From Android 8.0, background startService can be refused, so the work is enqueued
			// instead. The job id is the hash of the class name, the same on every call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				Class<?> workerClass = DeploymentService.class;
				DeploymentService.enqueueWork(
						fragment.context,
						workerClass,
						workerClass.getName().hashCode(),
						deployIntent
				);
			} else {
				fragment.context.startService(deployIntent);
			}
		} else {
			// With nothing to deploy, sticky broadcasts are cleared instead.
			DeploymentService.removeStickyBroadcasts(fragment.context);
		}
	}
}
