/*
 * Handles two message codes for HowtosFragmentEx. Message 1, the user's download click, needs a
 * connection. It then walks package types 1, 3 and 2, queuing a download for each remote package
 * whose URI is not yet queued and triggering an update for each type with no package. Message 2
 * shows the connection error dialog when obj is 1 and the fragment is resumed in a live activity.
 */
package com.htc.showme.ui.fragments;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.htc.showme.connectivity.ConnectivityHelper;
import com.htc.showme.update.UpdateManager;
import com.htc.showme.update.UpdatePackage;
import com.htc.showme.utils.SMLog;

class HowtosFragmentExHandler extends Handler {
	final HowtosFragmentEx fragment;
	HowtosFragmentExHandler(HowtosFragmentEx howtosFragmentEx) {
		fragment = howtosFragmentEx;
	}
	@Override
	public void handleMessage(Message msg) {
		UpdatePackage pkg = null;
		Activity activity = null;
		switch (msg.what) {
		case 1:
			SMLog.i(HowtosFragmentEx.TAG, "[DOWNLOAD_CLICK] click by the user");
			if (!ConnectivityHelper.isConnectionAvailable(fragment.context)) {
				fragment.sendStateMessage(1);
				break;
			}
			// triggerUpdate can run up to three times for one click, once per missing type, and
			// each call sets sUpdatingFlag first.
			int[] types = { 1, 3, 2 };
			for (int id = 0; id< types.length; ++id) {
				pkg = UpdateManager.getRemotePackage(fragment.context, types[id]);
				if (pkg != null) {
					if (!fragment.mDownloadManager.isUrlInQueue(pkg.mUri)) {
						SMLog.i(HowtosFragmentEx.TAG, "[DOWNLOAD_CLICK] uri isn't in queue, download directly");
						fragment.startDownload(pkg.mUri, true);
					} else {
						SMLog.i(HowtosFragmentEx.TAG, "[DOWNLOAD_CLICK] uri is in queue, do nothing");
					}
				}else {
					SMLog.i(HowtosFragmentEx.TAG, "[DOWNLOAD_CLICK] pkg is null, triggerUpdate");
					activity = fragment.getActivity();
					if (activity != null) {
						BaseFragmentEx.sUpdatingFlag = true;
						fragment.triggerUpdate(activity, true);
					}
				}
			}			
			break;
		case 2:
			activity = fragment.getActivity();
			if (activity != null && !activity.isFinishing() && fragment.isResumed()) {
				if (1 == (Integer) msg.obj) {
					fragment.showConnectionErrorDialog(activity);
				}
			}
		}
	}
}
