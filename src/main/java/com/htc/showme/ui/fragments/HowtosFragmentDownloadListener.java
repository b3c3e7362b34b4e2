/*
 * Feeds download progress for the howto package into HowtosFragment. Each onChange call resolves
 * the package URI into the static mPkgUri once, then looks only at progress entries with that URI.
 * While downloaded is below total it pushes both values to the fragment; otherwise it asks for an
 * asynchronous update-UI refresh.
 */
package com.htc.showme.ui.fragments;

import android.text.TextUtils;
import android.view.View;

import com.htc.showme.download.DownloadProgress;
import com.htc.showme.download.IDownloadListener;
import com.htc.showme.update.UpdateManager;
import com.htc.showme.update.UpdatePackage;

import java.util.LinkedList;

class HowtosFragmentDownloadListener implements IDownloadListener {
	final HowtosFragment fragment;
	HowtosFragmentDownloadListener(HowtosFragment howtosFragment) {
		fragment = howtosFragment;
	}
	@Override
	public void onChange(LinkedList<DownloadProgress> progressList) {
		if (HowtosFragment.mPkgUri == null) {
			UpdatePackage pkg = UpdateManager.getRemotePackage(fragment.context, UpdateManager.TYPE_HOWTO);
			if (pkg != null) {
				HowtosFragment.mPkgUri = pkg.mUri;
			}
		}
		for (DownloadProgress item : progressList) {
			if (TextUtils.equals(item.uri, HowtosFragment.mPkgUri)) {
				long totalSize = item.total;
				// Unknown total size: fall back to the package size
				if (totalSize == -1) {
					UpdatePackage pkg = UpdateManager.getRemotePackage(fragment.context, UpdateManager.TYPE_HOWTO);
					// If the package is missing too, total stays -1. A downloaded count of 0 or
					// more is then never below it, so the entry goes to the refresh branch.
					totalSize = pkg != null ? pkg.mSize : -1;
				}
				if (item.downloaded < totalSize) {
					if (fragment.progressBar.getVisibility() != View.VISIBLE) {
						fragment.handler.post(new PostProgressRefreshRunnable(this));	
					}			
					fragment.setDownloadProgress(HowtosFragment.mPkgUri, (int) item.downloaded, (int) totalSize);					
				} else {
					fragment.refreshUpdateUiAsync(false);
				}
			}
		}
	}
}
