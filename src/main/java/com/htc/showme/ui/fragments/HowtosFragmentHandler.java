/*
 * Handles HowtosFragment's messages. Message 1 toggles the howto download when a connection is
 * available. It starts the download if the URI is not queued and cancels it if it is. With no
 * package, it asks a MainPage activity to trigger an update. Message 2 shows the activity dialog
 * whose id is in msg.obj.
 */
package com.htc.showme.ui.fragments;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.htc.showme.connectivity.ConnectivityHelper;
import com.htc.showme.ui.MainPage;
import com.htc.showme.update.UpdateManager;
import com.htc.showme.update.UpdatePackage;

class HowtosFragmentHandler extends Handler {
	final HowtosFragment fragment;
	HowtosFragmentHandler(HowtosFragment howtosFragment) {
		fragment = howtosFragment;
	}
	@Override
	public void handleMessage(Message msg) {
		UpdatePackage pkg = null;
		Activity activity = null;
		switch (msg.what) {
		case 1:
			// The package is looked up before the connectivity check, so the lookup runs even when
			// offline.
			pkg = UpdateManager.getRemotePackage(fragment.context, UpdateManager.TYPE_HOWTO);
			if (!ConnectivityHelper.isConnectionAvailable(fragment.context)) {
				fragment.sendStateMessage(1);
				break;
			}
			if (pkg != null) {
				if (!fragment.mDownloadManager.isUrlInQueue(pkg.mUri)) {
					fragment.startDownload(pkg.mUri, true);
				} else {
					fragment.mDownloadManager.cancel(pkg.mUri);
				}
			}else {
				activity = fragment.getActivity();
				if (activity != null && activity instanceof MainPage) {
					MainPage.sUpdatingFlag = true;
					((MainPage) activity).triggerUpdate(activity, true);
				}
			}
			break;
		case 2:
			activity = fragment.getActivity();
			if (activity != null && !activity.isFinishing() && fragment.isResumed()) {
				activity.showDialog((Integer) msg.obj);
			}
		}
	}
}
